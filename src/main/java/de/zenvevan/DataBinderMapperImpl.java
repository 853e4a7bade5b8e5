/*
 * Maps a layout resource id to a binding class so an inflated view can be bound. Only the two
 * preference list item layouts are known. Multi-root views, tags and binding ids are not resolved
 * here.
 */
package de.zenvevan;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.zenvevan.databinding.PreferencesListItemBinding;
import de.zenvevan.databinding.PreferencesListItemCheckBoxBinding;

// Written by hand, as the data binding processor would generate it: the bindings of the app's data binding layouts.
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Each known layout gets a binding over its single root view, and the component is handed
    // through as given.
    if (layoutId == R.layout.preferences_list_item) {
      return new PreferencesListItemBinding(component, view);
    }
    if (layoutId == R.layout.preferences_list_item_check_box) {
      return new PreferencesListItemCheckBoxBinding(component, view);
    }
    // Any other layout id gets null.
    return null;
  }

  /**
   * Layouts with several root views are not bound here, so this returns null for every id.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // No layout is found by tag, so every tag gives zero.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
