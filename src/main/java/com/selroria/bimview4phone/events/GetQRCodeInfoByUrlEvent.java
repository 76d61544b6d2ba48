/*
 * Argument and result shapes for QR code lookups. GetQRCodeInfoByUrlArg carries an id and a type.
 * GetQRCodeInfoByUrlResult returns the id and type, project info, a key-value list and a string
 * map. GetDeptInfoByQrcodeResult carries a single QrCodeInfo.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import app.qrcode.QrCodeInfo;
import com.selroria.mylubancommon.events.ProjInfo;
import java.util.HashMap;
import java.util.Map;
import java.io.Serializable;
import java.util.List;

/**
 * GetQRCodeInfoByUrlEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetQRCodeInfoByUrlEvent {

    public static class GetDeptInfoByQrcodeResult extends RestMethod.RestResult implements Serializable {
        public QrCodeInfo beqrCode;
    }

    public static class GetQRCodeInfoByUrlArg implements Serializable {
        public String id;
        public Integer type;

        /**
         * Both fields are stored as given; type is boxed, so null is accepted.
         */
        public GetQRCodeInfoByUrlArg(String id, Integer type) {
            this.id = id;
            this.type = type;
        }
    }

    public static class GetQRCodeInfoByUrlResult extends RestMethod.RestResult implements Serializable {
        public String id;
        public ProjInfo projInfo;
        public List<QRCodeInfo> qrCodeInfos;
        /**
         * qrCodeMaps starts as an empty HashMap, so code can add to it without creating it;
         * qrCodeInfos has no default and may be null.
         */
        public Map<String, String> qrCodeMaps = new HashMap<>();
        public Integer type;
    }

    public static class QRCodeInfo implements Serializable {
        public String key;
        public String value;
    }

}
