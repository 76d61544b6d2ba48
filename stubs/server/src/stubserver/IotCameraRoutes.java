/*
 * Plain stand-in for a 智慧工地 (IoT) camera device, for local runs and tests (not a real camera, no video). It answers
 * on the server stand-in's own loopback address under "iot-camera": a camera's seed "baseUrl" setting is that path,
 * and the camera list (BimMoreRoutes) hands it out on the address the app reached, with the session's token as the
 * camera's access token. Over the cameras of the store (seed-bimmore.json):
 *   GET iot-camera/v1/device/event/camera-capture?id=&assetid=: {data: {picUrl}}, the address of its snapshot;
 *   GET iot-camera/snapshot/{id}.png: the snapshot, a small solid grey picture;
 *   GET iot-camera/v1/device/event/camera-ptz?id=&direction=: the command joins the store's PTZ log.
 * A camera that is not known or is offline answers the error the app's converter reads (code != 200).
 */
package stubserver;

import static stubserver.StubServer.obj;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

final class IotCameraRoutes {

    private IotCameraRoutes() {}

    static void register(StubServer s, BimMoreRoutes m) {
        StubServer.Style ENV = StubServer.Style.ENVELOPE;
        s.add("iot-camera", "GET", "iot-camera/v1/device/event/camera-capture", ENV, true, r -> {
            camera(m, r);
            return obj("picUrl", r.base + "/iot-camera/snapshot/" + r.query.get("id") + ".png");
        });
        s.add("iot-camera", "GET", "iot-camera/snapshot/{file}", ENV, false, r -> snapshot());
        s.add("iot-camera", "GET", "iot-camera/v1/device/event/camera-ptz", ENV, true, r -> {
            String direction = r.query.get("direction");
            if (direction == null || direction.isEmpty()) throw new StubServer.ApiError(400, "缺少控制方向");
            synchronized (m) {
                camera(m, r);
                m.ptzLog.add(r.query.get("id") + ":" + direction);
            }
            return null;
        });
    }

    private static JsonObject camera(BimMoreRoutes m, StubServer.Req r) throws StubServer.ApiError {
        JsonObject c;
        synchronized (m) { c = m.camera(r.query.get("id")); }
        if (!c.get("online").getAsBoolean()) throw new StubServer.ApiError(500, "设备不在线");
        return c;
    }

    private static byte[] snapshot() {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
