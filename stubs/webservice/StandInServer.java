/*
 * Stand-in for the app's web service, which cannot be had here: a small HTTP server on 127.0.0.1
 * that serves a folder of images laid out as the app reads them (Images/<cat>/, Big<cat>/,
 * <cat>New/, CatholicDaily/) and computes every JSON answer from that folder and from what was
 * posted to it (likes, device addresses). The latest version and its release notes are the first
 * line and the rest of version.txt in the same folder.
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    private final File root;
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Integer> likes = new ConcurrentHashMap<>();
    private final List<String> addresses = new CopyOnWriteArrayList<>();

    public StandInServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The device addresses posted to InsertAppUserIPAddress, in order. */
    public List<String> addresses() {
        return addresses;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").substring(1);
        try {
            if (path.startsWith("Images/")) {
                File file = new File(root, path.substring("Images/".length()));
                if (file.isFile()) {
                    send(ex, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            } else if (ex.getRequestHeaders().getFirst("securetoken") == null) {
                send(ex, 401, "text/plain", new byte[0]);
            } else if (path.equals("api/AppMedia/GetCatholicWallpaperCategory")) {
                json(ex, categories());
            } else if (path.startsWith("api/AppMedia/GetCatholicWallpaperData/")) {
                String[] args = path.substring("api/AppMedia/GetCatholicWallpaperData/".length()).split("/");
                json(ex, wallpapers(args[0], args.length > 1 ? args[1] : ""));
            } else if (path.equals("api/AppMedia/InsertCatholicLikes")) {
                String file = body(ex).get("strFileName").getAsString();
                json(ex, status("1", String.valueOf(likes.merge(file, 1, Integer::sum))));
            } else if (path.startsWith("api/Common/CheckLatestVersion/")) {
                String[] args = path.substring("api/Common/CheckLatestVersion/".length()).split("/");
                List<String> lines = Files.readAllLines(new File(root, "version.txt").toPath());
                boolean newer = args.length > 2 && !lines.get(0).trim().equals(args[2]);
                json(ex, newer ? status("1", String.join("\n", lines.subList(1, lines.size()))) : status("0", ""));
            } else if (path.equals("api/Common/InsertAppUserIPAddress")) {
                addresses.add(body(ex).get("IPAddress").getAsString());
                json(ex, status("1", ""));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Category folders: every folder but Big*, *New and the daily ones. */
    private List<File> categoryFolders() {
        List<File> folders = new ArrayList<>();
        for (File f : sorted(root)) {
            String name = f.getName();
            if (f.isDirectory() && !name.startsWith("Big") && !name.endsWith("New") && !name.equals("CatholicDaily")) {
                folders.add(f);
            }
        }
        return folders;
    }

    private List<Map<String, Object>> categories() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (File folder : categoryFolders()) {
            List<File> files = sorted(folder);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("strCategory", folder.getName());
            item.put("strFilePath", files.isEmpty() ? "" : host() + "Images/" + folder.getName() + "/" + files.get(0).getName());
            item.put("iCount", files.size());
            list.add(item);
        }
        return list;
    }

    /** Normal: the files of the category named Type (spaces left out); Top: every file, most liked first. */
    private List<Map<String, Object>> wallpapers(String mode, String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (File folder : categoryFolders()) {
            if (mode.equals("Top") || folder.getName().replace(" ", "").equals(type)) {
                for (File file : sorted(folder)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("strPath", host() + "Images/" + folder.getName() + "/" + file.getName());
                    item.put("strLikes", String.valueOf(likes.getOrDefault(file.getName(), 0)));
                    item.put("strType", folder.getName());
                    list.add(item);
                }
            }
        }
        if (mode.equals("Top")) {
            list.sort((a, b) -> Integer.parseInt((String) b.get("strLikes")) - Integer.parseInt((String) a.get("strLikes")));
        }
        return list;
    }

    private static List<File> sorted(File folder) {
        File[] files = folder.listFiles();
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static Map<String, String> status(String status, String data) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("strStatus", status);
        answer.put("strData", data);
        return answer;
    }

    private JsonObject body(HttpExchange ex) throws IOException {
        try (InputStreamReader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, JsonObject.class);
        }
    }

    private void json(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
