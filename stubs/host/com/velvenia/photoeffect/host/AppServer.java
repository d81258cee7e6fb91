/*
 * Stand-in for the app's server (ApiClient's base URL): a small HTTP server on 127.0.0.1 that serves what
 * ApiService and AdsService ask for from the files in stubs/server, encrypting the bodies that the app decrypts
 * (AES/CBC, zero padding, hex) and reading the values the app sends encrypted. Each setting of
 * server.properties may be given as a system property "server.<key>" (e.g. -Dserver.flag=move). Songs are made with ffmpeg on
 * first use; animation zips are packed from stubs/server/files/animations/<name>/.
 */
package com.velvenia.photoeffect.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velvenia.photoeffect.api.ApiClient;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppServer {
  static final File DIR = new File("stubs/server").getAbsoluteFile();
  /** The settings (server.properties); tests may change them, e.g. the update flag. */
  public static final Properties settings = new Properties();
  /** The last form fields of each request, decrypted where the app encrypts them, by path ("token", "songs" ...). */
  public static final Map<String, Map<String, String>> received = new HashMap<>();
  private static HttpServer server;
  private static String base;

  private AppServer() {}

  /** Starts the server once on a free port of 127.0.0.1 and points the app's ApiClient at it. */
  public static synchronized void start() throws IOException {
    if (server == null) {
      try (FileInputStream in = new FileInputStream(new File(DIR, "server.properties"))) {
        settings.load(in);
      }
      for (String key : settings.stringPropertyNames()) settings.setProperty(key, System.getProperty("server." + key, settings.getProperty(key)));
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", AppServer::handle);
      server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(2));
      server.start();
      base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
    received.clear();
    ApiClient.baseUrl = base;
    ApiClient.adsBaseUrl = base;
  }

  private static void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().substring(1);
    try {
      Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      for (String key : new String[] {"android_id", "referral", "token", "id"}) {
        if (form.get(key) != null && !form.get(key).isEmpty()) form.put(key, decrypt(form.get(key)));
      }
      received.put(path, form);
      byte[] body;
      switch (path) {
        case "update":
          body = text("update.json").getBytes(StandardCharsets.UTF_8);
          break;
        case "token":
          body = encrypt("{\"token\":\"tok-" + Integer.toHexString(form.toString().hashCode()) + "\"}");
          break;
        case "songs":
        case "animations":
          body = encrypt(text(path + ".json"));
          break;
        case "download":
          body = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
          break;
        case "moreapps":
          body = text("moreapps.json").getBytes(StandardCharsets.UTF_8);
          break;
        default:
          body = file(URLDecoder.decode(path, "UTF-8"));
      }
      send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
    } catch (Exception e) {
      send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
  }

  private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
    exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  /** A JSON file with %base% and the settings' %names% filled in. */
  private static String text(String name) throws IOException {
    String json = new String(Files.readAllBytes(new File(DIR, name).toPath()), StandardCharsets.UTF_8).replace("%base%", base);
    for (String key : settings.stringPropertyNames()) json = json.replace("%" + key + "%", settings.getProperty(key));
    return json;
  }

  /** files/...: a song is made on first use (in target/server; one request at a time, so none reads it half made), an animation zip is packed from its folder. */
  private static synchronized byte[] file(String path) throws IOException {
    File file = new File(path.startsWith("files/songs/") ? new File("target/server") : DIR, path);
    if (path.startsWith("files/songs/") && !file.exists()) {
      file.getParentFile().mkdirs();
      Media.run(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
          "sine=frequency=" + (300 + file.getName().length() * 20) + ":duration=10", "-b:a", "64k", file.getPath()));
    }
    File folder = new File(file.getParentFile(), file.getName().replace(".zip", ""));
    if (path.endsWith(".zip") && folder.isDirectory()) return zip(folder);
    return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
  }

  private static byte[] zip(File folder) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      for (File f : Files.walk(folder.toPath()).map(java.nio.file.Path::toFile).filter(File::isFile).sorted().toArray(File[]::new)) {
        zip.putNextEntry(new ZipEntry(folder.getParentFile().toPath().relativize(f.toPath()).toString()));
        zip.write(Files.readAllBytes(f.toPath()));
        zip.closeEntry();
      }
    }
    return bytes.toByteArray();
  }

  private static Map<String, String> form(String body) throws IOException {
    Map<String, String> form = new HashMap<>();
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    return form;
  }

  private static Cipher cipher(int mode) throws Exception {
    byte[] key = settings.getProperty("key").getBytes(StandardCharsets.UTF_8);
    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
    cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
    return cipher;
  }

  /** The protocol's body: the text, zero-padded to whole blocks, encrypted, as hex. */
  static byte[] encrypt(String text) throws Exception {
    byte[] plain = text.getBytes(StandardCharsets.UTF_8);
    byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
    StringBuilder hex = new StringBuilder();
    for (byte b : out) hex.append(String.format("%02x", b));
    return hex.toString().getBytes(StandardCharsets.UTF_8);
  }

  static String decrypt(String hex) throws Exception {
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8).replace("\0", "");
  }
}
