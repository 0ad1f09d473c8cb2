/*
 * Stand-in for the app's backend (PhotoApi at AppConstants.BASE_URL) and for the plain-http file,
 * image and portal hosts the app names, which can't be had here. A JDK HTTP server on 127.0.0.1:
 * the app reaches it through the http.proxyHost / http.proxyPort settings, so every http:// address
 * lands here and is served by its path, whatever the host. Its data (specs, promotion codes, fees,
 * the moments control status) is data.json beside this file; orders and pictures live in memory.
 * Only the calls the app makes are served. Start: java -cp stubs/server:<fastjson jar>
 * stubs/server/backend/StubServer.java (prints the port).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Every request runs route under this object's lock, so orders, files, serialCounter and random
 * are touched by one request at a time even though exchanges arrive on a thread pool.
 */
public class StubServer {
    /** Colour distance under which two colours count as the same background. */
    private static final int COLOR_TOLERANCE = 60;
    /** Copies on a print sheet: COLUMNS x ROWS. */
    private static final int COLUMNS = 4, ROWS = 2, GAP = 20;

    /** An e-photo order and the print order made with it. */
    static class Order {
        /**
         * id is 16 random hex digits and printId is the same with a P in front; both key this one
         * Order in orders, which holds the e-photo order and its print order together.
         */
        String id, printId, serial, extractCode, time;
        /**
         * Creation time in milliseconds: sorts checkPic's list and is sent as the time of
         * get_final_pic.
         */
        long created;
        JSONObject spec;
        /**
         * urls and prints run in parallel, one entry per background colour of the spec; back picks
         * the entry the customer chose.
         */
        List<String> urls = new ArrayList<>(), prints = new ArrayList<>();
        /**
         * due is the amount last quoted in fen, as ephoto_fee and print_price are; printType is 1
         * or 2.
         */
        int back, printType, due;
        /**
         * paid covers the e-photo; printPlaced is set by print_photo and printPaid by confirming
         * the print id; deleted and printDeleted hide each from checkPic.
         */
        boolean paid, printPaid, printPlaced, deleted, printDeleted;
        String consigneeName, consigneePhone, consigneeAddr;
    }

    /**
     * data.json as parsed; the handlers only read it, and specAnswer copies a spec before changing
     * it.
     */
    private final JSONObject data;
    private final HttpServer server;
    private final Map<String, Order> orders = new HashMap<>();
    /**
     * Generated JPEGs by path without the leading slash, such as photos/<id>_0.jpg; kept until the
     * server stops.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * Uploads since start, shown as the four-digit tail of serial numbers; it does not restart
     * each day.
     */
    private int serialCounter;

    private StubServer(JSONObject data, int port) throws IOException {
        this.data = data;
        // Port 0 asks the system for a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context for /, so handle sees every path.
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            // Daemon threads do not hold the JVM open on their own.
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts a server on a free 127.0.0.1 port with data.json from the class path. */
    public static StubServer start() throws IOException {
        // Headless AWT lets the image work run without a display.
        System.setProperty("java.awt.headless", "true");
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("backend/data.json is not on the class path");
            return new StubServer(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)), 0);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start();
        System.out.println("stub server on 127.0.0.1:" + s.port()
                + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            // The body is read outside the lock, so a slow upload does not hold up other requests.
            byte[] body = ex.getRequestBody().readAllBytes();
            Object answer;
            synchronized (this) {
                answer = route(ex.getRequestMethod(), path, query, body);
            }
            // The answer's type picks the reply: JSONObject as JSON, byte[] as an image, String as
            // an HTML page, null as 404.
            if (answer instanceof JSONObject) {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                // Files are served as JPEG unless the path ends in .png.
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", (byte[]) answer);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from a handler, such as a NullPointerException on a missing
            // field, becomes a 500 with the exception's text.
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpExchange there is no body, as a length of 0 would mean chunked.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        // Pairs without = or with an empty name are dropped and a repeated name keeps its last
        // value: a=1&b&=2&a=3 gives {a=3}.
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            // URLDecoder also turns + into a space.
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private Object route(String method, String path, Map<String, String> q, byte[] body) {
        // Only a non-empty POST body is parsed; JSON that fastjson cannot parse throws and ends as
        // a 500.
        JSONObject in = "POST".equals(method) && body.length > 0
                ? JSON.parseObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
        // Outside /api/, /t is the extraction portal and any other path is a generated file or a
        // page from data.json.
        if (!path.startsWith("/api/")) return path.equals("/t") ? portal(q.get("code")) : file(path);
        String rest = path.substring(5);
        int slash = rest.lastIndexOf('/');
        // Split at the last slash: /api/specs/413 gives name specs and last 413,
        // /api/wechatPayment/V2/abc gives wechatPayment/V2 and abc; with no slash, name and last
        // are both the whole rest.
        String name = slash < 0 ? rest : rest.substring(0, slash), last = rest.substring(slash + 1);
        switch (name) {
            case "specs": return searchSpecs(last);
            case "specs_by_id": return specById(last);
            case "check_specification": return checkPhoto(in);
            case "upload_spec_pic": return upload(in);
            case "check_promotion_code": return checkPromotion(last);
            case "qianzheng/aliPayment/V2": return ephotoPayment(last, q, false);
            case "wechatPayment/V2": return ephotoPayment(last, q, true);
            case "pay_free": return payFree(in);
            case "payment_confirm": return confirm(last);
            case "get_final_pic": return finalPic(last);
            case "get_extract_code": return extractCode(last);
            case "checkPic": return storedOrders(in.getJSONArray("order_list"));
            case "deletePics": return deleteOrders(in.getJSONArray("order_list"));
            case "print_photo": return printPhoto(in);
            case "qianzheng/alipay_print": return printPayment(last, q, false);
            case "wechatpay_print": return printPayment(last, q, true);
            case "get_print_info": return printInfo(last);
            case "moments_control_android": return new JSONObject().fluentPut("control_status", data.getIntValue("moments_control_status"));
            // Unknown names return null, which handle sends as 404.
            default: return null;
        }
    }

    private static JSONObject code(String code) {
        // Every JSON reply starts here; code is a string such as "200", not a number.
        return new JSONObject().fluentPut("code", code);
    }

    private static JSONObject fail(String code, String reason) {
        // fail puts the reason under result, while upload and checkPhoto's image failure put
        // theirs under error.
        return code(code).fluentPut("result", reason);
    }

    // ---- specs ----

    private JSONObject findSpec(String id) {
        for (Object o : data.getJSONArray("specs")) {
            // spec_id is compared as text, so the id from the path must match data.json's value
            // exactly.
            if (((JSONObject) o).getString("spec_id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    /** A spec as the app reads it: background_color is a string holding the SpecColor JSON array. */
    private static JSONObject specAnswer(JSONObject spec) {
        // A shallow copy: replacing background_color in it leaves the spec in data.json as it was.
        JSONObject copy = new JSONObject(new HashMap<>(spec));
        copy.put("background_color", JSON.toJSONString(spec.getJSONArray("background_color")));
        return copy;
    }

    /** Name containing the keyword, or every number in the keyword among the spec's sizes. */
    private JSONObject searchSpecs(String keyword) {
        // Name search uses the whole trimmed, lower-cased keyword; size search uses each run of
        // digits in it.
        String word = keyword.trim().toLowerCase(Locale.ROOT);
        List<String> numbers = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(word);
        while (m.find()) numbers.add(m.group());
        JSONArray found = new JSONArray();
        for (Object o : data.getJSONArray("specs")) {
            JSONObject spec = (JSONObject) o;
            List<String> sizes = List.of(spec.getString("width_px"), spec.getString("height_px"),
                    spec.getString("width_mm"), spec.getString("height_mm"));
            // Each number must equal one of the four sizes as text, so 35x45 matches width_mm 35
            // and height_mm 45 in either order; an empty keyword matches nothing.
            boolean match = !word.isEmpty() && (spec.getString("name").toLowerCase(Locale.ROOT).contains(word)
                    || (!numbers.isEmpty() && sizes.containsAll(numbers)));
            if (match) found.add(specAnswer(spec));
        }
        return code("200").fluentPut("specs", found);
    }

    private JSONObject specById(String id) {
        JSONObject spec = findSpec(id);
        return spec == null ? fail("404", "规格不存在") : code("200").fluentPut("result", specAnswer(spec));
    }

    // ---- pictures ----

    private static byte[] decodeBase64(String file) {
        if (file == null) return new byte[0];
        // A data: URL is cut at its first comma; for plain base64, comma + 1 is 0 and the whole
        // string is decoded.
        int comma = file.startsWith("data:") ? file.indexOf(',') : -1;
        try {
            // The MIME decoder skips line breaks and other characters outside the base64 alphabet;
            // malformed input gives empty bytes, which readImage turns into null.
            return Base64.getMimeDecoder().decode(file.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    private static BufferedImage readImage(byte[] bytes) {
        try {
            // ImageIO.read gives null when no reader knows the bytes; callers take null as not an
            // image.
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    /** Returns {format name, ppi or null}; ppi from the standard metadata's HorizontalPixelSize. */
    private static Object[] formatAndPpi(byte[] bytes) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            // Only the first reader that claims the bytes is asked.
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) return new Object[]{"", null};
            ImageReader reader = readers.next();
            reader.setInput(in);
            Integer ppi = null;
            // The standard metadata format gives HorizontalPixelSize in millimetres per pixel,
            // whatever the file type.
            Element root = (Element) reader.getImageMetadata(0).getAsTree("javax_imageio_1.0");
            NodeList size = root.getElementsByTagName("HorizontalPixelSize");
            if (size.getLength() > 0) {
                float mmPerPixel = Float.parseFloat(((Element) size.item(0)).getAttribute("value"));
                // 25.4 mm per inch over mm per pixel: 0.0847 gives round(299.9) = 300 ppi; no size
                // or a size of 0 leaves ppi null.
                if (mmPerPixel > 0) ppi = Math.round(25.4f / mmPerPixel);
            }
            // Upper-cased so judge can compare it with the spec's photo_format.
            return new Object[]{reader.getFormatName().toUpperCase(Locale.ROOT), ppi};
        } catch (IOException | RuntimeException e) {
            // Unreadable bytes or metadata give an empty format and no ppi, which fail the format
            // and ppi checks.
            return new Object[]{"", null};
        }
    }

    private static int distance(int rgb1, int rgb2) {
        int dr = (rgb1 >> 16 & 255) - (rgb2 >> 16 & 255), dg = (rgb1 >> 8 & 255) - (rgb2 >> 8 & 255),
                db = (rgb1 & 255) - (rgb2 & 255);
        // Plain RGB distance, alpha ignored: white against 215,235,255 is sqrt(40 x 40 + 20 x 20 +
        // 0) = 44, under COLOR_TOLERANCE, so they count as one background.
        return (int) Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /** The background: mean colour of the two top corners (a tenth of each side). */
    private static int backgroundOf(BufferedImage img) {
        // Each corner block is a tenth of the width by a tenth of the height, at least 1 x 1; a
        // 413 x 531 photo samples 2 x 41 x 53 = 4346 pixels.
        int w = Math.max(1, img.getWidth() / 10), h = Math.max(1, img.getHeight() / 10);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int rgb : new int[]{img.getRGB(x, y), img.getRGB(img.getWidth() - 1 - x, y)}) {
                    r += rgb >> 16 & 255; g += rgb >> 8 & 255; b += rgb & 255; n++;
                }
            }
        }
        return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }

    /** Judges a photo against a spec: 1 pass, 0 fail, only for what the spec asks; null if no image. */
    private static JSONObject judge(JSONObject spec, byte[] bytes) {
        BufferedImage img = readImage(bytes);
        // Only an unreadable image gives null; a readable one always gets px_and_mm.
        if (img == null) return null;
        JSONObject r = new JSONObject();
        r.put("name", spec.getString("name"));
        r.put("spec_id", spec.getIntValue("spec_id"));
        r.put("px_and_mm", img.getWidth() == spec.getIntValue("width_px") && img.getHeight() == spec.getIntValue("height_px") ? 1 : 0);
        String min = spec.getString("file_size_min"), max = spec.getString("file_size_max");
        if (notEmpty(min) || notEmpty(max)) {
            // Bounds are in bytes, inclusive, and either may be missing: with min 10240 and no
            // max, a 12000-byte file passes.
            r.put("file_size", (!notEmpty(min) || bytes.length >= Long.parseLong(min))
                    && (!notEmpty(max) || bytes.length <= Long.parseLong(max)) ? 1 : 0);
        }
        Object[] formatPpi = formatAndPpi(bytes);
        if (notEmpty(spec.getString("photo_format"))) {
            // JPG and JPEG in data.json both compare as JPEG.
            String want = spec.getString("photo_format").toUpperCase(Locale.ROOT).replace("JPG", "JPEG");
            r.put("photo_format", want.equals(formatPpi[0]) ? 1 : 0);
        }
        if (notEmpty(spec.getString("ppi"))) {
            // One ppi of slack covers the rounding in formatAndPpi; a file without a density
            // fails.
            r.put("ppi", formatPpi[1] != null && Math.abs((Integer) formatPpi[1] - spec.getIntValue("ppi")) <= 1 ? 1 : 0);
        }
        JSONArray colors = spec.getJSONArray("background_color");
        if (colors != null && !colors.isEmpty()) {
            int bg = backgroundOf(img), pass = 0;
            for (Object c : colors) {
                // start_color is a decimal RGB int, 16777215 for white; the check passes if any
                // allowed colour lies within tolerance of the corner colour.
                if (distance(bg, Integer.parseInt(((JSONObject) c).getString("start_color"))) < COLOR_TOLERANCE) pass = 1;
            }
            r.put("background_color", pass);
        }
        return r;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private JSONObject checkPhoto(JSONObject in) {
        JSONObject spec = findSpec(in.getString("spec_id"));
        // An unknown spec and an unreadable image give different codes, 404 and 400, with the
        // reason under result and error respectively.
        if (spec == null) return fail("404", "规格不存在");
        JSONObject result = judge(spec, decodeBase64(in.getString("file")));
        if (result == null) return code("400").fluentPut("error", "无法识别的图片");
        return result.fluentPut("code", "200");
    }

    /** Centre crop to the spec's aspect ratio, then scale to its pixel size. */
    private static BufferedImage fit(BufferedImage src, int w, int h) {
        int cw = src.getWidth(), ch = src.getHeight();
        // Longs keep the cross products from overflowing. A 600 x 600 source for 413 x 531: 600 x
        // 531 > 600 x 413, so the width is cut to 600 x 413 / 531 = 466.
        if ((long) cw * h > (long) ch * w) cw = (int) ((long) ch * w / h); else ch = (int) ((long) cw * h / w);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The crop is centred: (600 - 466) / 2 = 67 px off each side in that example.
        int x = (src.getWidth() - cw) / 2, y = (src.getHeight() - ch) / 2;
        // Draws the crop rectangle scaled onto the whole w x h output, bilinear as set above.
        g.drawImage(src, 0, 0, w, h, x, y, x + cw, y + ch, null);
        g.dispose();
        return out;
    }

    /** Replaces the background (what joins the edges in the background's colour) by another colour. */
    private static BufferedImage withBackground(BufferedImage src, int color) {
        int w = src.getWidth(), h = src.getHeight(), bg = backgroundOf(src);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.getGraphics().drawImage(src, 0, 0, null);
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        // Every border pixel seeds the fill, so background reaching any edge is found; corners are
        // queued twice, which seen makes harmless.
        for (int x = 0; x < w; x++) { queue.add(x); queue.add((h - 1) * w + x); }
        for (int y = 0; y < h; y++) { queue.add(y * w); queue.add(y * w + w - 1); }
        while (!queue.isEmpty()) {
            int i = queue.poll(), x = i % w, y = i / w;
            // Pixels are tested against the source, not the recoloured output, and a pixel can be
            // queued many times but is filled once.
            if (seen[i] || distance(src.getRGB(x, y), bg) >= COLOR_TOLERANCE) continue;
            seen[i] = true;
            // Only pixels joined to an edge change, so background-coloured areas enclosed by the
            // subject keep their colour.
            out.setRGB(x, y, color);
            if (x > 0) queue.add(i - 1);
            if (x < w - 1) queue.add(i + 1);
            if (y > 0) queue.add(i - w);
            if (y < h - 1) queue.add(i + w);
        }
        return out;
    }

    /** Sheet of COLUMNS x ROWS copies on white. */
    private static BufferedImage printSheet(BufferedImage photo) {
        int w = photo.getWidth(), h = photo.getHeight();
        // GAP px of white around each copy: a 413 x 531 photo gives 4 x 433 + 20 = 1752 by 2 x 551
        // + 20 = 1122 px.
        BufferedImage sheet = new BufferedImage(COLUMNS * (w + GAP) + GAP, ROWS * (h + GAP) + GAP, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sheet.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, sheet.getWidth(), sheet.getHeight());
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) g.drawImage(photo, GAP + c * (w + GAP), GAP + r * (h + GAP), null);
        }
        g.dispose();
        return sheet;
    }

    /** JPEG with the given ppi in its JFIF header (0: none). */
    private static byte[] jpeg(BufferedImage img, int ppi) {
        try {
            // The first JPEG writer is used, at quality 0.9.
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(0.9f);
            IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), param);
            if (ppi > 0) {
                IIOMetadataNode tree = (IIOMetadataNode) meta.getAsTree("javax_imageio_jpeg_image_1.0");
                IIOMetadataNode jfif = (IIOMetadataNode) tree.getElementsByTagName("app0JFIF").item(0);
                // resUnits 1 makes the densities dots per inch, so formatAndPpi reads the same ppi
                // back from the file.
                jfif.setAttribute("resUnits", "1");
                jfif.setAttribute("Xdensity", String.valueOf(ppi));
                jfif.setAttribute("Ydensity", String.valueOf(ppi));
                meta.setFromTree("javax_imageio_jpeg_image_1.0", tree);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
                writer.setOutput(out);
                writer.write(null, new IIOImage(img, null, meta), param);
            }
            writer.dispose();
            return bytes.toByteArray();
        } catch (IOException e) {
            // A failed write becomes an unchecked exception, which handle turns into a 500.
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int chars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < chars) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    /** Makes the order, one photo and one print sheet per background colour, and checks the first. */
    private JSONObject upload(JSONObject in) {
        JSONObject spec = findSpec(in.getString("spec_id"));
        if (spec == null) return code("404").fluentPut("error", "规格不存在");
        BufferedImage img = readImage(decodeBase64(in.getString("file")));
        if (img == null) return code("400").fluentPut("error", "无法识别的图片");
        Order o = new Order();
        o.id = randomHex(16);
        o.printId = "P" + o.id;
        o.spec = spec;
        Date now = new Date();
        o.created = now.getTime();
        // Serial: the upload's date as yyyyMMdd then the counter padded to four digits, such as a
        // tail of 0003 for the third upload since start.
        o.serial = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now) + String.format(Locale.ROOT, "%04d", ++serialCounter);
        o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(now);
        // Every photo is first cut and scaled to the spec's pixel size.
        BufferedImage sized = fit(img, spec.getIntValue("width_px"), spec.getIntValue("height_px"));
        int ppi = notEmpty(spec.getString("ppi")) ? spec.getIntValue("ppi") : 0;
        // A spec without colours still gives one photo: the loop runs max(1, 0) = 1 time, with the
        // sized image unchanged.
        JSONArray colors = spec.containsKey("background_color") ? spec.getJSONArray("background_color") : new JSONArray();
        JSONObject check = null;
        for (int i = 0; i < Math.max(1, colors.size()); i++) {
            BufferedImage photo = colors.isEmpty() ? sized
                    : withBackground(sized, Integer.parseInt(colors.getJSONObject(i).getString("start_color")));
            byte[] bytes = jpeg(photo, ppi);
            String url = "photos/" + o.id + "_" + i + ".jpg", print = "print/" + o.id + "_" + i + ".jpg";
            files.put(url, bytes);
            // The print sheet is made from the same recoloured photo and stored with the same ppi.
            files.put(print, jpeg(printSheet(photo), ppi));
            o.urls.add(url);
            o.prints.add(print);
            // Only the first photo is judged, as the JPEG bytes just written at the spec's size.
            if (check == null) check = judge(spec, bytes);
        }
        orders.put(o.id, o);
        orders.put(o.printId, o);
        int passed = 1;
        for (Map.Entry<String, Object> item : check.entrySet()) {
            // check is 1 only if every flag other than name and spec_id equals the Integer 1.
            if (!item.getKey().equals("name") && !item.getKey().equals("spec_id") && !item.getValue().equals(1)) passed = 0;
        }
        JSONObject result = new JSONObject();
        result.put("order_id", o.id);
        result.put("order_id_print", o.printId);
        result.put("serial_number", o.serial);
        // The fee is stored in fen and sent in yuan as a float: 2500 gives 25.0.
        result.put("fee", data.getIntValue("ephoto_fee") / 100f);
        result.put("url", o.urls);
        result.put("url_print", o.prints);
        result.put("size", List.of(spec.getIntValue("width_px"), spec.getIntValue("height_px")));
        result.put("check", passed);
        result.put("check_result", check);
        return code("200").fluentPut("result", result);
    }

    private Object file(String path) {
        // /photos/x.jpg looks up photos/x.jpg among the generated files; other paths are looked
        // up, slash included, in data.json's pages, and null there ends as 404.
        byte[] bytes = files.get(path.substring(1));
        return bytes != null ? bytes : data.getJSONObject("pages").getString(path);
    }

    /** The portal page (AppConstants' extraction address): the photo of the order with that code. */
    private String portal(String code) {
        for (Order o : orders.values()) {
            // paid is tested first, as only paid orders have an extractCode; String.valueOf turns
            // a missing code into "null", which cannot equal a six-character code.
            if (o.paid && o.extractCode.equalsIgnoreCase(String.valueOf(code))) {
                return "<html><body><img src=\"/" + o.urls.get(o.back) + "\"/><br/><a href=\"/" + o.prints.get(o.back)
                        + "\">冲印版</a></body></html>";
            }
        }
        // With no match the entry form is shown, with the invalid-code line only when a code was
        // sent.
        return "<html><body><form>提取码：<input name=\"code\"/><input type=\"submit\" value=\"提取\"/></form>"
                + (code == null ? "" : "<p>提取码无效</p>") + "</body></html>";
    }

    // ---- payment ----

    /** The value of a promotion code, matched ignoring case as the app sends it as typed; null for none. */
    private Integer promotion(String code) {
        for (Map.Entry<String, Object> e : data.getJSONObject("promotions").entrySet()) {
            // The first key matching ignoring case wins; values are in fen.
            if (e.getKey().equalsIgnoreCase(code)) return ((Number) e.getValue()).intValue();
        }
        return null;
    }

    private JSONObject checkPromotion(String code) {
        Integer value = promotion(code);
        return value == null ? fail("404", "优惠码无效") : code("200").fluentPut("price", value);
    }

    private static int backNumber(Map<String, String> q, Order o) {
        try {
            int back = Integer.parseInt(q.getOrDefault("back_number", "0"));
            // A missing, non-numeric or out-of-range number falls back to 0: back_number=3 with
            // two photos gives 0.
            return back >= 0 && back < o.urls.size() ? back : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Fee less the promotion code's value and 1 yuan each for share and comment. */
    private JSONObject ephotoPayment(String id, Map<String, String> q, boolean wechat) {
        Order o = orders.get(id);
        // The id check rejects the print id, which also finds this Order.
        if (o == null || !o.id.equals(id)) return fail("404", "订单不存在");
        String promo = q.getOrDefault("promotion_code", "");
        // No code means no discount; an unknown code fails the request rather than being ignored.
        Integer value = promo.isEmpty() ? Integer.valueOf(0) : promotion(promo);
        if (value == null) return fail("400", "优惠码无效");
        // With fee 2500, a 1000 code, share and comment: 2500 - 1000 - 100 - 100 = 1300 fen, 13.00
        // yuan; below 0 is clamped to 0.
        int due = data.getIntValue("ephoto_fee") - value
                - 100 * ("1".equals(q.get("is_share")) ? 1 : 0) - 100 * ("1".equals(q.get("is_comment")) ? 1 : 0);
        o.back = backNumber(q, o);
        o.due = Math.max(0, due);
        // The e-photo id is the trade number.
        return payOrder(o.id, o.due, o.spec.getString("name") + "电子照", wechat);
    }

    private JSONObject printPayment(String id, Map<String, String> q, boolean wechat) {
        Order o = orders.get(id);
        // A print payment needs print_photo first, which sets printPlaced.
        if (o == null || !o.printId.equals(id) || !o.printPlaced) return fail("404", "冲印订单不存在");
        // print_type 2 gives 2, any other value 1; without the parameter the type set by
        // print_photo stays.
        if (q.containsKey("print_type")) o.printType = "2".equals(q.get("print_type")) ? 2 : 1;
        o.back = backNumber(q, o);
        // print_price is keyed by the type as text, "1" or "2", in fen.
        o.due = data.getJSONObject("print_price").getIntValue(String.valueOf(o.printType));
        return payOrder(o.printId, o.due, o.spec.getString("name") + "冲印" + o.printType + "版", wechat);
    }

    /** Alipay: the order string for PayTask; WeChat: the signed PayReq fields. */
    private JSONObject payOrder(String tradeNo, int fen, String subject, boolean wechat) {
        if (!wechat) {
            String biz = JSON.toJSONString(new JSONObject().fluentPut("out_trade_no", tradeNo)
                    .fluentPut("total_amount", String.format(Locale.ROOT, "%d.%02d", fen / 100, fen % 100)).fluentPut("subject", subject));
            // Only biz_content is URL-encoded; the order string carries no signature.
            return code("200").fluentPut("order_string", "app_id=" + data.getString("alipay_app_id")
                    + "&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + java.net.URLEncoder.encode(biz, StandardCharsets.UTF_8));
        }
        JSONObject wx = data.getJSONObject("wechat");
        // A TreeMap keeps keys in alphabetical order, the order the sign string is built in.
        TreeMap<String, String> req = new TreeMap<>();
        req.put("appid", wx.getString("appid"));
        req.put("noncestr", randomHex(32));
        req.put("package", "Sign=WXPay");
        req.put("partnerid", wx.getString("partnerid"));
        // Made from trade number and amount, so asking again for the same order and amount gives
        // the same prepayid.
        req.put("prepayid", "wx" + tradeNo + fen);
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        req.forEach((k, v) -> plain.append(k).append('=').append(v).append('&'));
        // The sign is the upper-case MD5 of k=v&... over the sorted fields with key=<key>
        // appended.
        req.put("sign", md5(plain + "key=" + wx.getString("key")).toUpperCase(Locale.ROOT));
        // appid and package are signed but not sent back.
        req.remove("appid");
        req.remove("package");
        // Unlike the Alipay branch, order_string here is a JSON object.
        return code("200").fluentPut("order_string", new JSONObject(new HashMap<>(req)));
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // %02x on a byte gives two lower-case hex digits even for negative bytes, such as ff
            // for -1.
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void markPaid(Order o) {
        o.paid = true;
        // The code is made once, so paying the print order after the e-photo keeps the same code.
        if (o.extractCode == null) {
            // 32 symbols, without I, O, 0 and 1.
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(letters.charAt(random.nextInt(letters.length())));
            o.extractCode = sb.toString();
        }
    }

    /** The payment happened: the order is paid (a print order includes its e-photo). */
    private JSONObject confirm(String id) {
        Order o = orders.get(id);
        if (o == null) return fail("404", "订单不存在");
        // Confirming the print id needs a placed print order and then also marks the e-photo paid;
        // the e-photo id only marks the e-photo.
        if (id.equals(o.printId)) {
            if (!o.printPlaced) return fail("404", "冲印订单不存在");
            o.printPaid = true;
        }
        markPaid(o);
        return code("200");
    }

    /**
     * Free when the promotion code covers the whole fee, with the 1 yuan each for share and comment
     * that the app can have given while moments_control_status is 1 (pay_free does not say which).
     */
    private JSONObject payFree(JSONObject in) {
        Order o = orders.get(in.getString("order_id"));
        if (o == null || !o.id.equals(in.getString("order_id"))) return fail("404", "订单不存在");
        Integer value = promotion(in.getString("promotion_code"));
        // 200 fen is the share and comment credit of 100 fen each.
        int moments = data.getIntValue("moments_control_status") == 1 ? 200 : 0;
        // With fee 2500 and moments on, a 2300 code suffices and a 2000 code fails; an unknown
        // code fails too.
        if (value == null || value + moments < data.getIntValue("ephoto_fee")) return fail("400", "优惠码不能抵扣全部费用");
        // String.valueOf turns a missing back_number into "null", since Map.of rejects null
        // values; backNumber then falls back to 0.
        o.back = backNumber(Map.of("back_number", String.valueOf(in.getString("back_number"))), o);
        markPaid(o);
        return code("200").fluentPut("result", o.extractCode);
    }

    private JSONObject finalPic(String id) {
        Order o = orders.get(id);
        // Only the e-photo id is accepted, and only once paid; time is creation in milliseconds as
        // text.
        if (o == null || !o.id.equals(id)) return fail("404", "订单不存在");
        if (!o.paid) return fail("403", "订单未支付");
        return code("200").fluentPut("extract_code", o.extractCode).fluentPut("url", o.urls.get(o.back))
                .fluentPut("url_print", o.prints.get(o.back)).fluentPut("time", String.valueOf(o.created));
    }

    private JSONObject extractCode(String id) {
        Order o = orders.get(id);
        // Either id of the order works here; unknown gives 404 and unpaid 403.
        if (o == null || !o.paid) return fail(o == null ? "404" : "403", "没有提取码");
        return code("200").fluentPut("extract_code", o.extractCode);
    }

    // ---- stored orders and prints ----

    /** Of the ids sent: the paid e-photo orders and the placed print orders, not deleted. */
    private JSONObject storedOrders(JSONArray ids) {
        JSONArray list = new JSONArray();
        // A missing order_list gives an empty list; unknown ids are skipped.
        for (Object idObj : ids == null ? new JSONArray() : ids) {
            String id = String.valueOf(idObj);
            Order o = orders.get(id);
            if (o == null) continue;
            // Which id was sent decides whether the entry describes the print order or the
            // e-photo.
            boolean print = id.equals(o.printId);
            // Print entries need a placed, undeleted print order; e-photo entries a paid,
            // undeleted order.
            if (print ? !o.printPlaced || o.printDeleted : !o.paid || o.deleted) continue;
            list.add(new JSONObject().fluentPut("order_id", id).fluentPut("spec_id", o.spec.getString("spec_id"))
                    .fluentPut("name", o.spec.getString("name")).fluentPut("time", o.time)
                    .fluentPut("url", (print ? o.prints : o.urls).get(o.back)).fluentPut("is_print", print ? 1 : 0));
        }
        // Oldest first, by creation in milliseconds, an e-photo order before its print order: the
        // app stores the ids reversed, newest first, as it adds them.
        list.sort(Comparator.comparingLong((Object e) -> orders.get(((JSONObject) e).getString("order_id")).created)
                .thenComparingInt(e -> ((JSONObject) e).getIntValue("is_print")));
        return code("200").fluentPut("order_list", list);
    }

    private JSONObject deleteOrders(JSONArray ids) {
        for (Object idObj : ids == null ? new JSONArray() : ids) {
            Order o = orders.get(String.valueOf(idObj));
            if (o == null) continue;
            // Unknown ids are skipped; a print id flags only the print order, any other id the
            // e-photo; the reply is 200 regardless.
            if (o.printId.equals(idObj)) o.printDeleted = true; else o.deleted = true;
        }
        return code("200");
    }

    /** Places the print order of an upload (order_id_print or order_id) with the consignee. */
    private JSONObject printPhoto(JSONObject in) {
        // order_id_print wins when both are sent; either id finds the same Order.
        String id = in.getString("order_id_print") != null ? in.getString("order_id_print") : in.getString("order_id");
        Order o = id == null ? null : orders.get(id);
        if (o == null) return fail("404", "订单不存在");
        String name = in.getString("consignee_name"), phone = in.getString("consignee_phone"), addr = in.getString("consignee_addr");
        // All three consignee fields must be non-empty.
        if (!notEmpty(name) || !notEmpty(phone) || !notEmpty(addr)) return fail("400", "收货信息不完整");
        o.consigneeName = name;
        o.consigneePhone = phone;
        o.consigneeAddr = addr;
        // print_type 2 gives type 2; anything else, or none, 1.
        o.printType = in.getIntValue("print_type") == 2 ? 2 : 1;
        if (in.containsKey("back_number")) o.back = backNumber(Map.of("back_number", in.getString("back_number")), o);
        // Placing again overwrites the consignee and brings back a deleted print order.
        o.printPlaced = true;
        o.printDeleted = false;
        // price is in whole yuan by integer division: 1550 fen gives "15".
        return code("200").fluentPut("order_id_print", o.printId).fluentPut("serial_number", o.serial)
                .fluentPut("price", String.valueOf(data.getJSONObject("print_price").getIntValue(String.valueOf(o.printType)) / 100));
    }

    /** The print order as OrderDetail reads it; result tells whether it is paid. */
    private JSONObject printInfo(String id) {
        Order o = orders.get(id);
        // Only a placed print order's id is accepted.
        if (o == null || !id.equals(o.printId) || !o.printPlaced) return fail("404", "冲印订单不存在");
        // express_status is always "0", and result tells paid from unpaid by printPaid.
        return code("200").fluentPut("order_id", o.printId).fluentPut("serial_number", o.serial)
                .fluentPut("consignee_name", o.consigneeName).fluentPut("consignee_phone", o.consigneePhone)
                .fluentPut("consignee_addr", o.consigneeAddr).fluentPut("print_type", o.printType)
                .fluentPut("price", String.valueOf(data.getJSONObject("print_price").getIntValue(String.valueOf(o.printType)) / 100))
                .fluentPut("orderVersion", o.printType + "版").fluentPut("express_status", "0")
                .fluentPut("result", o.printPaid ? "已支付" : "未支付");
    }
}
