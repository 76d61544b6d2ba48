package com.selroria.myluban.application;

/*
    Injects the members of the application instance.
 */
public interface ApplicationInjector {
    void injectApplication(IWorksApplication app);
}
