/*
 * Handles a tapped search suggestion by reading the row's two display texts and its stored query
 * from the suggestions cursor. In map mode it closes the drawer and submits the text through the
 * SearchView; in list mode it shows the text without submitting and runs the stored query
 * directly.
 */
package com.pelvatix.wi_fi.activities;

import android.app.SearchManager;
import android.database.Cursor;
import android.widget.SearchView;

/**
 * This will be called when the user taps a suggestion.
 */
final class SuggestionClickListener implements SearchView.OnSuggestionListener {
    final HotspotsFragment fragment;

    SuggestionClickListener(final HotspotsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onSuggestionClick(final int position) {
        final Cursor suggestionCursor = (Cursor) this.fragment.searchView
                .getSuggestionsAdapter().getItem(position);
        final String textOne = suggestionCursor.getString(suggestionCursor
                .getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
        final String textTwo = suggestionCursor.getString(suggestionCursor
                .getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2));
        // suggest_intent_query holds the condition text that list mode passes straight to
        // runQuery.
        final String query = suggestionCursor.getString(suggestionCursor
                .getColumnIndex("suggest_intent_query"));
        // Two texts "Paris" and "France" give "Paris, France"; String.valueOf turns a null first
        // text into "null".
        final String choiceText = new StringBuilder(String.valueOf(textOne))
                .append(", ").append(textTwo).toString();

        this.fragment.searchView.clearFocus();

        if (HotspotsFragment.mapMode) {
            this.fragment.drawerLayout.closeDrawer(this.fragment.drawerList);
            // Submitting with true fires QueryTextListener.onQueryTextSubmit, which geocodes the
            // text as an address.
            this.fragment.searchView.setQuery(choiceText, true);
        }
        else {
            this.fragment.searchView.setQuery(choiceText, false);
            this.fragment.runQuery(query);
        }

        return true;
    }

    @Override
    public final boolean onSuggestionSelect(final int position) {
        // Returning true marks the selection as handled.
        return true;
    }
}
