/*
 * Holds the fields decoded from a scanned QR code and converts them into a ComponentInfo. Three
 * factories fill it from different sources: parseJson from a JSON string, fromIdMaps from a map
 * carrying only id and ppid, and fromMap from a map describing a component. Each factory returns
 * null when the input is empty or a required key is absent. The constructor sets most string
 * fields to empty, but codeType, path and projInfo start as null.
 */
package app.qrcode;

import com.selroria.bimview4phone.events.ComponentInfo;
import com.selroria.mylubancommon.events.ProjInfo;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

import app.util2.Logger;

/**
 * 用于二维码的解析
 */

public class QrCodeInfo implements Serializable {

	public String handle;// componentHandle
	public String floor;
	public String pid;// 构件pid
	public String type;
	public String compName;
	public String spec;
	public String classCode;
	public String sysNum;
	public String productId;
	public String codeType;// 二维码的类型
	public ProjInfo projInfo;

    public String id;
    public String ppid;
    public String path;

	public QrCodeInfo() {
		handle = "";
		floor = "";
		pid = "";
		type = "";
		compName = "";
		spec = "";
		classCode = "";
		sysNum = "";
		productId = "";
        id = "";
        ppid = "";
	}

	/**
	 * Requires guid, floor, pid and type; the numbered keys 0 to 3 are optional and fill name,
	 * spec, class code and system number. productId is always set to "12", and malformed JSON is
	 * logged and yields null.
	 */
	public static QrCodeInfo parseJson(String qrCodeJson) {
		if (qrCodeJson == null || qrCodeJson.isEmpty())
			return null;
		try {
			JSONObject qrCodeJsonObject = new JSONObject(qrCodeJson);
			if (qrCodeJsonObject.isNull("guid") || qrCodeJsonObject.isNull("floor") ||
					qrCodeJsonObject.isNull("pid") || qrCodeJsonObject.isNull("type"))
				return null;
			QrCodeInfo qrCodeInfo = new QrCodeInfo();
			qrCodeInfo.handle = qrCodeJsonObject.getString("guid");
			qrCodeInfo.floor = qrCodeJsonObject.getString("floor");
			qrCodeInfo.pid = qrCodeJsonObject.getString("pid");
			qrCodeInfo.type = qrCodeJsonObject.getString("type");
			if (!qrCodeJsonObject.isNull("0"))
				qrCodeInfo.compName = qrCodeJsonObject.getString("0");
			if (!qrCodeJsonObject.isNull("1"))
				qrCodeInfo.spec = qrCodeJsonObject.getString("1");
			if (!qrCodeJsonObject.isNull("2"))
				qrCodeInfo.classCode = qrCodeJsonObject.getString("2");
			if (!qrCodeJsonObject.isNull("3"))
				qrCodeInfo.sysNum = qrCodeJsonObject.getString("3");
			qrCodeInfo.productId = "12";
			return qrCodeInfo;
		} catch (Exception e) {
			Logger.error("BEQRCode analysis", Logger.stackTraceToString(e));
		}
		return null;
	}

    /**
     * Needs both id and ppid; if either is missing the result is null, and all other fields keep
     * the constructor defaults.
     */
    public static QrCodeInfo fromIdMaps(Map<String, String> map, String qrCodeType) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        QrCodeInfo qrCode = new QrCodeInfo();
        String id = map.get("id");
        if (id == null) {
            return null;
        }
        qrCode.id = id;

        String ppid = map.get("ppid");
        if (ppid == null) {
            return null;
        }
        qrCode.ppid = ppid;

        qrCode.codeType = qrCodeType;

        return qrCode;
    }


    /**
     * The map's ppid value becomes pid, and handle, floor and type are required. Absent optional
     * keys set spec, compName, sysNum, productId and path to null, replacing the empty defaults.
     */
    public static QrCodeInfo fromMap(Map<String, String> map, String qrCodeType, ProjInfo projInfo) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        QrCodeInfo qrCode = new QrCodeInfo();

        String pid = map.get("ppid");
        if (pid == null) {
            return null;
        }
        qrCode.pid = pid;

        String type = map.get("type");
        if (type == null) {
            return null;
        }
        qrCode.type = type;

        String floor = map.get("floor");
        if (floor == null) {
            return null;
        }
        qrCode.floor = floor;

        String handle = map.get("handle");
        if (handle == null) {
            return null;
        }
        qrCode.handle = handle;

        String spec = map.get("spec");
        qrCode.spec = spec;

        String compClass = map.get("compClass");
        String subClass = map.get("subClass");
        // classCode is set only when both parts exist, e.g. compClass A and subClass B give A/B;
        // otherwise it stays empty.
        if (compClass != null && subClass != null) {
            qrCode.classCode = compClass + "/" + subClass;
        }

        String compName = map.get("compName");
        qrCode.compName = compName;

        String sysNum = map.get("sysNum");
        qrCode.sysNum = sysNum;

        qrCode.productId = map.get("productid");
        qrCode.codeType = qrCodeType;
        qrCode.path = map.get("path");

        qrCode.projInfo = projInfo;

        return qrCode;
    }

	public ComponentInfo toComponentInfo() {
		ComponentInfo componentInfo = new ComponentInfo();
		componentInfo.floor = floor;
		componentInfo.handle = handle;
		try {
			// A pid that does not parse as a long, such as the empty default, makes ppid -1.
			componentInfo.ppid = Long.valueOf(pid);
		} catch (Exception e) {
			componentInfo.ppid = (long) -1;
		}
		return componentInfo;
	}
}
