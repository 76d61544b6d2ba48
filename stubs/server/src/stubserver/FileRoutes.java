/*
 * Stand-in for the app's file service (not the real service): pdscommon's upload and download addresses and the
 * stored bytes, all on this server's own loopback address.
 * Contract the other parts rely on:
 *   - rs/fileaddress/applyUploadUrlEx (OSS-era list call) and rs/file/upload (plain list call) hand out, per file
 *     md5, an address {base}/pdscommon/rs/fileaddress/data/{uploadId} in upload mode 0 (HTTP multipart POST),
 *     the only mode a loopback HTTP server can take without the OSS wire protocol. A file whose md5 is already
 *     stored comes back at once with its fileUUID (fast upload); a broken-off upload resumes at its offset.
 *   - The data address takes either the whole file (part name "file": the answer is the bare uuid text) or
 *     chunks (part name = the chunk's offset: the answer is {"offset": next} until the last, then {"uuid"}).
 *   - rs/fileaddress/downloadURLs / longLineDownloadURLs answer FileMetaInfo entries whose downloadUrls point at
 *     {base}/pdscommon/rs/fileaddress/download/{uuid} (Range "bytes=N-" is honoured by StubServer);
 *     rs/fileaddress/viewUrl answers the bare preview address {base}/pdscommon/rs/fileaddress/view/{uuid}.
 *   - Other routes use files(store): put(name, bytes) keeps bytes and gives out their uuid, get(uuid) reads them;
 *     seed-files.json's "files" ({uuid, name, text | base64}) are there from the start.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

final class FileRoutes {

    /** One stored file. */
    static final class FileRec {
        final String uuid, name, md5; final byte[] data;
        FileRec(String uuid, String name, byte[] data) {
            this.uuid = uuid; this.name = name; this.data = data; this.md5 = md5(data);
        }
    }

    /** An upload that was handed an address and has not had all its bytes yet. */
    static final class Pending {
        final String id, md5, name; final long size; final ByteArrayOutputStream got = new ByteArrayOutputStream();
        Pending(String id, String md5, String name, long size) { this.id = id; this.md5 = md5; this.name = name; this.size = size; }
    }

    /** One server's files. */
    static final class Files {
        private final Map<String, FileRec> byUuid = new ConcurrentHashMap<>();
        private final Map<String, FileRec> byMd5 = new ConcurrentHashMap<>();
        private final Map<String, Pending> pending = new ConcurrentHashMap<>();

        FileRec get(String uuid) { return uuid == null ? null : byUuid.get(uuid); }

        /** Keeps bytes under a new uuid (or the uuid given); the same bytes again keep their first uuid. */
        synchronized FileRec put(String uuid, String name, byte[] data) {
            FileRec old = byMd5.get(md5(data));
            if (old != null && uuid == null) return old;
            FileRec f = new FileRec(uuid != null ? uuid : UUID.randomUUID().toString().replace("-", ""), name, data);
            byUuid.put(f.uuid, f);
            byMd5.putIfAbsent(f.md5, f);
            return f;
        }

        FileRec put(String name, byte[] data) { return put(null, name, data); }

        int count() { return byUuid.size(); }
    }

    /** File types the preview page can show. */
    static final List<String> PREVIEW_TYPES = List.of("pdf", "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx",
            "jpg", "jpeg", "png", "gif", "bmp");

    private static final Map<Store, Files> FILES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The files of the server that holds store. */
    static Files files(Store store) {
        synchronized (FILES) {
            Files f = FILES.get(store);
            if (f == null) {
                FILES.put(store, f = new Files());
                for (JsonElement e : array(store.part("files"), "files")) {
                    JsonObject o = e.getAsJsonObject();
                    byte[] data = o.has("base64") ? Base64.getDecoder().decode(str(o, "base64"))
                            : str(o, "text").getBytes(StandardCharsets.UTF_8);
                    f.put(str(o, "uuid"), str(o, "name"), data);
                }
            }
            return f;
        }
    }

    static void register(StubServer s, Store store) {
        Files files = files(store);
        s.add("pdscommon", "POST", "rs/fileaddress/applyUploadUrlEx", StubServer.Style.RAW, true, r -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : list(r)) {
                JsonObject o = e.getAsJsonObject();
                boolean modeHttp = !o.has("suportModes") || o.get("suportModes").isJsonNull();
                if (!modeHttp) for (JsonElement m : o.getAsJsonArray("suportModes")) modeHttp |= m.getAsInt() == 0;
                if (!modeHttp) throw new StubServer.ApiError(1000, "不支持的上传方式");
                boolean fast = !o.has("isCheckFastUpload") || o.get("isCheckFastUpload").isJsonNull()
                        || o.get("isCheckFastUpload").getAsBoolean();
                boolean resume = o.has("isBPUpload") && !o.get("isBPUpload").isJsonNull() && o.get("isBPUpload").getAsBoolean();
                Object[] a = address(files, r.base, o, fast, resume);
                out.add(obj("fileMd5", a[0], "fileUUID", a[1], "finished", a[1] != null, "uploadUrls", a[2],
                        "uploadMode", 0, "offset", a[3], "fileSize", a[4], "headers", null, "moreParams", null));
            }
            return out;
        });
        s.add("pdscommon", "POST", "rs/file/upload", StubServer.Style.RAW, true, r -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : list(r)) {
                Object[] a = address(files, r.base, e.getAsJsonObject(), true, true);
                @SuppressWarnings("unchecked") List<String> urls = (List<String>) a[2];
                out.add(obj("fileMd5", a[0], "uuid", a[1], "url", urls.isEmpty() ? null : urls.get(0), "offset", a[3]));
            }
            return out;
        });
        s.add("pdscommon", "POST", "rs/fileaddress/data/{id}", StubServer.Style.RAW, false, r -> {
            Pending p = files.pending.get(r.params.get("id"));
            if (p == null) throw new StubServer.ApiError(1000, "上传地址无效");
            Object[] part = firstPart(r);
            String name = (String) part[0];
            byte[] bytes = (byte[]) part[1];
            synchronized (p) {
                boolean whole = !name.matches("\\d+");
                if (whole) p.got.reset();
                else if (Long.parseLong(name) != p.got.size()) throw new StubServer.ApiError(1000, "上传偏移不符: " + name);
                p.got.write(bytes, 0, bytes.length);
                if (p.got.size() > p.size) { p.got.reset(); throw new StubServer.ApiError(1000, "上传数据超出文件大小"); }
                if (p.got.size() < p.size) {
                    if (whole) throw new StubServer.ApiError(1000, "上传数据不完整");
                    return obj("offset", p.got.size());
                }
                byte[] data = p.got.toByteArray();
                files.pending.remove(p.id);
                if (!md5(data).equalsIgnoreCase(p.md5)) throw new StubServer.ApiError(1000, "文件MD5校验失败");
                FileRec f = files.put(p.name, data);
                return whole ? f.uuid.getBytes(StandardCharsets.UTF_8) : obj("uuid", f.uuid);
            }
        });
        StubServer.Handler urls = r -> {
            JsonArray ids = r.body.has("fileUUIDList") && r.body.get("fileUUIDList").isJsonArray()
                    ? r.body.getAsJsonArray("fileUUIDList") : new JsonArray();
            if (ids.size() == 0) throw new StubServer.ApiError(1000, "fileUUIDList不能为空");
            List<Object> out = new ArrayList<>();
            for (JsonElement id : ids) {
                FileRec f = id.isJsonNull() ? null : files.get(id.getAsString());
                if (f != null) out.add(obj("fileUUID", f.uuid, "fileName", f.name, "fileMD5", f.md5,
                        "fileSize", f.data.length, "fileType", null,
                        "downloadUrls", List.of(r.base + "/pdscommon/rs/fileaddress/download/" + f.uuid)));
            }
            return out;
        };
        s.add("pdscommon", "POST", "rs/fileaddress/downloadURLs", StubServer.Style.RAW, true, urls);
        s.add("pdscommon", "POST", "rs/fileaddress/longLineDownloadURLs", StubServer.Style.RAW, true, urls);
        s.add("pdscommon", "GET", "rs/fileaddress/download/{uuid}", StubServer.Style.RAW, false, r -> stored(files, r).data);
        s.add("pdscommon", "GET", "rs/fileaddress/view/{uuid}", StubServer.Style.RAW, false, r -> stored(files, r).data);
        s.add("pdscommon", "POST", "rs/fileaddress/viewUrl", StubServer.Style.RAW, true, r -> {
            FileRec f = files.get(str(r.body, "uuid"));
            if (f == null) throw new StubServer.ApiError(1000, "文件不存在");
            // a type the preview service cannot render gets an empty answer (the app shows "not supported")
            String name = f.name != null ? f.name : String.valueOf(str(r.body, "fileName"));
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (!PREVIEW_TYPES.contains(ext)) return new byte[0];
            return (r.base + "/pdscommon/rs/fileaddress/view/" + f.uuid).getBytes(StandardCharsets.UTF_8);
        });
    }

    /** {md5, uuid or null, upload urls, offset, size} for one requested file. */
    private static Object[] address(Files files, String base, JsonObject o, boolean fast, boolean resume) throws StubServer.ApiError {
        String md5 = str(o, "fileMd5");
        String name = str(o, "fileName");
        long size = o.has("fileSize") ? o.get("fileSize").getAsLong() : -1;
        if (md5 == null || md5.isEmpty()) throw new StubServer.ApiError(1000, "fileMd5不能为空");
        if (size <= 0) throw new StubServer.ApiError(1000, "fileSize必须大于0");
        md5 = md5.toLowerCase(Locale.ROOT);
        FileRec done = fast ? files.byMd5.get(md5) : null;
        if (done != null) return new Object[] {str(o, "fileMd5"), done.uuid, List.of(), size, size};
        Pending p = null;
        if (resume) for (Pending q : files.pending.values()) if (q.md5.equals(md5) && q.size == size) p = q;
        if (p == null) {
            p = new Pending(UUID.randomUUID().toString().replace("-", ""), md5, name, size);
            files.pending.put(p.id, p);
        }
        return new Object[] {str(o, "fileMd5"), null, List.of(base + "/pdscommon/rs/fileaddress/data/" + p.id),
                (long) p.got.size(), size};
    }

    private static FileRec stored(Files files, StubServer.Req r) throws StubServer.ApiError {
        FileRec f = files.get(r.params.get("uuid"));
        if (f == null) throw new StubServer.ApiError(404, "文件不存在");
        return f;
    }

    /** The request's JSON array body (a list of files); an error for anything else or an empty list. */
    private static JsonArray list(StubServer.Req r) throws StubServer.ApiError {
        JsonElement e;
        try {
            e = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
        } catch (RuntimeException ex) {
            e = null;
        }
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) throw new StubServer.ApiError(1000, "文件列表不能为空");
        return e.getAsJsonArray();
    }

    private static JsonArray array(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    /** {part name, part bytes} of the first part of a multipart/form-data body. */
    static Object[] firstPart(StubServer.Req r) throws StubServer.ApiError {
        String ct = r.contentType == null ? "" : r.contentType;
        int b = ct.indexOf("boundary=");
        if (b < 0) throw new StubServer.ApiError(1000, "需要multipart/form-data");
        byte[] boundary = ("--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = r.raw;
        int start = indexOf(raw, boundary, 0);
        if (start < 0) throw new StubServer.ApiError(1000, "multipart格式错误");
        int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int next = indexOf(raw, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headEnd);
        if (headEnd < 0 || next < 0) throw new StubServer.ApiError(1000, "multipart格式错误");
        String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
        String name = "";
        for (String piece : head.split("[;\r\n]")) {
            String t = piece.trim();
            if (t.startsWith("name=")) name = t.substring(5).replace("\"", "").trim();
        }
        byte[] body = new byte[next - headEnd - 4];
        System.arraycopy(raw, headEnd + 4, body, 0, body.length);
        return new Object[] {name, body};
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
