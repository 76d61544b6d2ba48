package com.selroria.myluban.application;

import dagger.hilt.internal.GeneratedComponent;
import scopes.ViewModelLevelComponent;
import viewmodel.ViewModelFactoryProvider;

public abstract class ReceiverInjectorSet implements
    ViewModelLevelComponent,
    ViewModelFactoryProvider.FactoriesEntryPoint,
    GeneratedComponent {
}
