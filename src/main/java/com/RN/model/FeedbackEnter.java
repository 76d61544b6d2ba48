/*
 * Serializable holder for a single integer typeId field.
 */
package com.RN.model;

import java.io.Serializable;

public class FeedbackEnter implements Serializable{

    public int typeId;
}
