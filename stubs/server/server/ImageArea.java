// Tree B's pictures (area "image"): uploads (multipart field "file", "file1" …) kept in memory and served back at /image/<fid> (a picture the data file names is drawn).
package server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageArea implements TreeB.Area {

    private final Map<String, byte[]> images = new LinkedHashMap<>();

    /** A picture the data file names (not uploaded): a small square in a colour of its own. */
    private static byte[] picture(String fid) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((fid.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        synchronized (images) {
            if (!request.method.equals("upload")) {
                byte[] image = images.get(request.method);
                return TreeB.bytes(image != null ? image : picture(request.method));
            }
            if (Accounts.userOf(server, request.token) == null) return TreeB.error(401, "401", "登录信息无效");
            if (request.files.isEmpty()) return TreeB.error(400, "no_file", "没有上传文件");
            StringBuilder fids = new StringBuilder();
            long size = 0;
            for (byte[] file : request.files.values()) {
                String fid = "f" + (images.size() + 1001);
                images.put(fid, file);
                fids.append(fids.length() == 0 ? "" : ",").append(fid);
                size += file.length;
            }
            JsonObject body = new JsonObject();
            body.addProperty("fid", fids.toString());
            body.addProperty("fileName", fids.toString().split(",")[0] + ".jpg");
            body.addProperty("fileUrl", server.baseUrl() + "/image/" + fids.toString().split(",")[0]);
            body.addProperty("size", size);
            return TreeB.ok(body);
        }
    }
}
