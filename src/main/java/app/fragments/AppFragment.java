package app.fragments;

import androidx.fragment.app.Fragment;

/**
 * Adds no members; all behaviour comes from Fragment.
 */
public final class AppFragment extends Fragment {}
