package app.fragments;

import androidx.fragment.app.b_2;

/**
 * Adds no members; all behaviour comes from b_2.
 */
public final class AppFragment extends b_2 {}
