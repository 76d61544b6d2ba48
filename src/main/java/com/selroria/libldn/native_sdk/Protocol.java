/*
 * Defines the message shapes passed between web page and native code, plus helpers that turn
 * incoming JSON into them and outgoing results into packets. The Gson-based parse helpers for
 * SelRefTo, RefLocation, PageInfo, OpenWebPage and ApplyToken swallow exceptions and return null
 * on bad input. Result.parse returns a failed Result instead. Outgoing replies are Result objects
 * serialized to JSON, URL-encoded, and placed into an fc/sn/rver/rdata query-style string by
 * Response.makePacket. toBimBindList turns a parsed location reference into
 * CollaborationEntity.BimBind records.
 */
package com.selroria.libldn.native_sdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.CollaborationEntity;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.CollectionUtils;

public class Protocol {

    /**
     * Filled by parseApplyToken; ApplyTokenJob sends appid and secret and copies code and sn into
     * its result.
     */
    public static class ApplyTokenParam {
        public String appid, secret;
        public int code, sn;
    }

    /**
     * token is set only when the REST call succeeded.
     */
    public static class ApplyTokenResult extends RestMethod.RestResult {
        public String token;
        public int code, sn;
    }


    public static class GetUserLoginTicketParam {
        public int code, sn;
    }

    /**
     * data holds the ticket text only after a successful call.
     */
    public static class GetUserLoginTicketResult extends RestMethod.RestResult {
        public String data;
        public int code, sn;
    }


    public static class CloseWebPageParam {
        public String userParam;
    }

    /**
     * Unless the JSON overrides them, the page shows back, close and status bar and is not full
     * screen.
     */
    public static class Config implements Serializable {
        public boolean showBack = true;
        public boolean showClose = true;
        public boolean showStatusBar = true;
        public boolean fullScreen = false;
        public String title;
        public String titleColor;
        public String titleGravity;
        public String backgroundColor;
    }

    public static class PageInfo implements Serializable {
        public Config config;
        public String initParam;
    }

    public static class OpenWebPageParam implements Serializable {
        public int cCode, cSN;
        public String url;
    }

    public static class GetCurrentMenuPosition {
        public String corpId, corpName;
        public String depId, depName;
        public String projId, projName;
    }

    public static class RefCompType {
        public String floor, compClass, subClass, spec;
    }

    public static class RefComp extends RefCompType {
        public String handle, attrname;
    }

    public static class RefProj {
        public Integer ppid;
        public String projName, projType;
    }

    /**
     * type selects which list toBimBindList reads: 1 uses refProj alone, 2 uses refComps, and 3
     * uses refCompTypes.
     */
    public static class RefLocationResult {
        public int type;
        public String refId;

        public RefProj refProj;
        public List<RefComp> refComps;
        public List<RefCompType> refCompTypes;
    }

    public static class SelRefToParam {
        public int type;
        public String refId;
    }

    /**
     * Returns null when Gson throws on malformed JSON, because the exception is swallowed.
     */
    public static SelRefToParam parseSelRefTo(String rdata) {
        SelRefToParam selRefTo = null;
        try {
            Gson gson = new Gson();
            selRefTo = gson.fromJson(rdata, SelRefToParam.class);
        } catch (Exception e) {
        }
        return selRefTo;
    }

    public static RefLocationResult parseRefLocation(String rdata) {
        RefLocationResult refLocation = null;
        try {
            Gson gson = new Gson();
            refLocation = gson.fromJson(rdata, RefLocationResult.class);
        } catch (Exception e) {
        }
        return refLocation;
    }

    /**
     * Always returns a non-null list, which is empty for a null input, an unknown type, a missing
     * refProj or an empty list for the chosen type.
     */
    public static List<CollaborationEntity.BimBind> toBimBindList(RefLocationResult refLocation) {
        List<CollaborationEntity.BimBind> bindList = new ArrayList<>();

        if (refLocation == null) {
            return bindList;
        }

        // Each bind repeats the project fields, and types 2 and 3 add one bind for each non-null
        // entry.
        switch (refLocation.type) {
            case 1: {
                if (refLocation.refProj != null) {
                    CollaborationEntity.BimBind bind = new CollaborationEntity.BimBind();

                    bind.ppid = refLocation.refProj.ppid;
                    bind.projName = refLocation.refProj.projName;
                    // projType must be numeric text; parseInt throws otherwise, and the exception
                    // leaves this method.
                    bind.projType = Integer.parseInt(refLocation.refProj.projType);

                    bindList.add(bind);
                }
            }
            break;
            case 2: {
                // Example: refComps [a, null, b] yields two binds, each with project data plus
                // that component's floor, class, spec, handle and attrname.
                if (refLocation.refProj != null && !CollectionUtils.isEmpty(refLocation.refComps)) {
                    for (RefComp item : refLocation.refComps) {
                        // Null entries are skipped so one bad element doesn't abort the list.
                        if (item == null) {
                            continue;
                        }

                        CollaborationEntity.BimBind bind = new CollaborationEntity.BimBind();

                        bind.ppid = refLocation.refProj.ppid;
                        bind.projName = refLocation.refProj.projName;
                        bind.projType = Integer.parseInt(refLocation.refProj.projType);

                        bind.floor = item.floor;
                        bind.compClass = item.compClass;
                        bind.subClass = item.subClass;
                        bind.spec = item.spec;
                        bind.handle = item.handle;
                        bind.attrname = item.attrname;

                        bindList.add(bind);
                    }
                }
            }
            break;
            case 3: {
                // Component types carry no handle or attrname, so those bind fields stay at their
                // defaults.
                if (refLocation.refProj != null && !CollectionUtils.isEmpty(refLocation.refCompTypes)) {
                    for (RefCompType item : refLocation.refCompTypes) {
                        if (item == null) {
                            continue;
                        }

                        CollaborationEntity.BimBind bind = new CollaborationEntity.BimBind();

                        bind.ppid = refLocation.refProj.ppid;
                        bind.projName = refLocation.refProj.projName;
                        bind.projType = Integer.parseInt(refLocation.refProj.projType);

                        bind.floor = item.floor;
                        bind.compClass = item.compClass;
                        bind.subClass = item.subClass;
                        bind.spec = item.spec;

                        bindList.add(bind);
                    }
                }
            }
            break;
        }

        return bindList;
    }

    /**
     * Returns null on malformed JSON, like the other Gson helpers.
     */
    public static PageInfo parsePageInfo(String rdata) {
        PageInfo pageInfo = null;

        try {
            Gson gson = new Gson();
            pageInfo = gson.fromJson(rdata, PageInfo.class);
        } catch (Exception e) {
        }

        return pageInfo;
    }

    public static OpenWebPageParam parseOpenWebPage(String data) {
        OpenWebPageParam openWebPage = null;

        try {
            Gson gson = new Gson();
            openWebPage = gson.fromJson(data, OpenWebPageParam.class);
        } catch (Exception e) {
        }

        return openWebPage;
    }

    public static ApplyTokenParam parseApplyToken(String data) {
        ApplyTokenParam applyToken = null;

        try {
            Gson gson = new Gson();
            applyToken = gson.fromJson(data, ApplyTokenParam.class);
        } catch (Exception e) {
        }

        return applyToken;
    }

    public static class HandshakeReqParam {
        /**
         * -1 marks a request that sent no webSdkVer.
         */
        public int webSdkVer = -1;
    }

    /**
     * Returns null if rdata is not a JSON object or webSdkVer isn't an int. If the key is absent,
     * it returns an object with webSdkVer still -1.
     */
    public static HandshakeReqParam parseHandshakeReq(int rver, String rdata) {
        HandshakeReqParam handshake = null;

        try {
            handshake = new HandshakeReqParam();

            JsonObject jsonObj = new JsonParser().parse(rdata).getAsJsonObject();
            if (jsonObj.has("webSdkVer")) {
                handshake.webSdkVer = jsonObj.get("webSdkVer").getAsInt();
            }
        } catch (Exception e) {
            handshake = null;
        }

        return handshake;
    }

    public static class HandshakeResParam {
        public int nativeSdkVer = -1;
        public String initPageData = "";
    }

    public static class Response {
        public int fc, sn, rver;
        public Object rdata;

        /**
         * On a serialization or encoding failure, rdata carries the fixed fallback text instead of
         * JSON, so a packet is produced either way.
         */
        public static String makePacket(int fc, int sn, int rver, Result rdataWapper) {
            String strData = "nativeSDK data convert Exception";

            try {
                Gson gson = new Gson();
                strData = gson.toJson(rdataWapper);
                // URL-encoding keeps the & and = inside the JSON from breaking the key=value
                // layout; spaces become +.
                strData = URLEncoder.encode(strData, "UTF-8");
            } catch (Exception e) {
            }

            // Example: fc 3, sn 7, rver 1 gives "fc=3&sn=7&rver=1&rdata=" followed by the encoded
            // JSON.
            String response = String.format(Locale.CHINA, "fc=%d&sn=%d&rver=%d&rdata=%s", fc, sn, rver, strData);

            return response;
        }

        /**
         * Wraps any payload as a successful Result before encoding.
         */
        public static String makePacket(int fc, int sn, int rver, Object data) {
            Result rdataWapper = Result.makeSucc(data);
            return makePacket(fc, sn, rver, rdataWapper);
        }
    }

    public static class NativeInjectInitParam {
        public static int VER = 1;
        public int nativeSkVer = -1;
        public String initPageData = "";
    }

    /**
     * The envelope for every reply: succ says whether data or errmsg/errcode is meaningful.
     */
    public static class Result {
        public boolean succ = false;
        public Object data = "";
        public String errmsg = "";
        public int errcode = 0;

        /**
         * Malformed JSON gives a failed Result rather than null or an exception.
         */
        public static Result parse(String data) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(data, Result.class);
            } catch (Exception e) {
            }

            return Result.makeFailed("json string convert exception !");
        }

        public static Result makeSucc(Object data) {
            Result result = new Result();

            result.succ = true;
            result.data = data;
            result.errmsg = "";
            // Success results carry errcode -1, while failures default to 0 unless a code is
            // given.
            result.errcode = -1;

            return result;
        }

        public static Result makeFailed(String errmsg) {
            Result result = new Result();

            result.succ = false;
            result.data = "";
            result.errmsg = errmsg;
            result.errcode = 0;

            return result;
        }

        /**
         * Same as the one-argument form but overrides the default errcode 0.
         */
        public static Result makeFailed(String errmsg, int errcode) {
            Result result = makeFailed(errmsg);
            result.errcode = errcode;

            return result;
        }
    }
}
