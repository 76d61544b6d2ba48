/*
 * Declares the single entry point that fills a HomeActivity's dependencies.
 */
package com.selroria.myluban.home;

public interface HomeActivityComponent {
    void injectHomeActivity(HomeActivity activity);
}
