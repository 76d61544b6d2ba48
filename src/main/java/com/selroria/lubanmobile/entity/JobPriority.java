package com.selroria.lubanmobile.entity;

/**
 * Priorities handed to the job queue (a higher value runs first).
 */
public class JobPriority {
    public static final int HIGH = 1000;
}
