package com.selroria.myluban.application;

import dagger.hilt.internal.GeneratedComponent;
import scopes.RetainedLevelComponent;

public abstract class ComponentEntryPoints implements
    RetainedLevelComponent,
    dagger.hilt.android.internal.managers.a_2.a_3,
    dagger.hilt.android.internal.managers.b_2.d_2,
    GeneratedComponent {
}
