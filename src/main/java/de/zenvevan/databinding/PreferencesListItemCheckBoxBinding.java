package de.zenvevan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

// Written by hand, as the data binding processor would generate it for layout preferences_list_item_check_box,
// which binds no variables either.
public class PreferencesListItemCheckBoxBinding extends PreferencesListItemBinding {

  public PreferencesListItemCheckBoxBinding(@Nullable DataBindingComponent component, @NonNull View root) {
    super(component, root);
  }
}
