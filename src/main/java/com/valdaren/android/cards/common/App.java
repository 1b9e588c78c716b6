package com.valdaren.android.cards.common;

import com.buongiorno.wrapper.MainApplication;

/**
 * The application class.
 */
public class App extends MainApplication {
}
