package app.cache;

import com.selroria.libco.jobparam.ProcessEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the unfiltered approval-type list loaded by GetProcessTypeJob, kept for the app session.
 */
public enum ProcessTypeCache {
    INSTANCE;

    public final List<ProcessEntity.ProcessType> types = new ArrayList<>();
}
