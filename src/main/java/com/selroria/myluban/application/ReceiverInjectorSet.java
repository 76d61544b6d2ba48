package com.selroria.myluban.application;

import component.ComponentMarker;
import scopes.ViewModelLevelComponent;
import viewmodel.ViewModelFactoryProvider;

public abstract class ReceiverInjectorSet implements
    ViewModelLevelComponent,
    ViewModelFactoryProvider.FactoriesEntryPoint,
    ComponentMarker {
}
