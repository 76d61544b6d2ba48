/*
 * Abstract ViewModel-scoped component type that combines Hilt's ViewModelComponent with the entry
 * point that supplies Hilt ViewModel factories.
 */
package com.selroria.myluban.application;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

public abstract class ReceiverInjectorSet implements
    ViewModelComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    GeneratedComponent {
}
