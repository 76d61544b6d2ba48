package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * CheckOutEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class CheckOutEvent extends RestMethod.RestResult {

}
