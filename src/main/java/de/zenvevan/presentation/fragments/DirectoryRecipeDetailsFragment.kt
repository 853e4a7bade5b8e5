/*
 * Recipes use the page details screen unchanged.
 */
package de.zenvevan.presentation.fragments

class DirectoryRecipeDetailsFragment : DirectoryPageDetailsFragment()
