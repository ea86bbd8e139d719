package dev.android.version.diground.jsonParse;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Sends one multipart/form-data POST to the app server and returns its JSON reply. The connection
 * is opened in the constructor; the fields and files are collected in order and the body is
 * written by {@link #finish()}, which reports the progress to the listener after every chunk and
 * stops the upload with an IOException when the listener says it is canceled.
 *
 * The server is the one JSONParser uses (system property {@value JSONParser#SERVER_PROPERTY}, see
 * JSONParser.serverUrl), and the reply is read the same way: an HTTP error or an unreadable body
 * gives {"code":"0","status":"0"}.
 */
public class MultipartUtility {

    public interface FileUploadListener {
        void onUpdateProgress(int percent, long totalSize);

        boolean isCanceled();
    }

    private static final String LINE_FEED = "\r\n";

    private final String boundary = "----DigroundBoundary" + System.currentTimeMillis();
    private final String charset;
    private final FileUploadListener listener;
    private final HttpURLConnection connection;
    /** The body in order: byte[] pieces and the Files to stream. */
    private final ArrayList<Object> parts = new ArrayList<Object>();
    private long totalSize;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this(requestURL, charset, null);
    }

    public MultipartUtility(String requestURL, String charset, FileUploadListener listener) throws IOException {
        this.charset = charset;
        this.listener = listener;
        connection = (HttpURLConnection) new URL(JSONParser.serverUrl(requestURL)).openConnection();
        connection.setConnectTimeout(JSONParser.TIMEOUT_MS);
        connection.setReadTimeout(JSONParser.TIMEOUT_MS);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void addFormField(String name, String value) throws IOException {
        addText("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + charset + LINE_FEED
                + LINE_FEED
                + (value == null ? "" : value) + LINE_FEED);
    }

    /**
     * A file part from image bytes (PNG, JPEG or GIF, else taken as JPEG), named after the field.
     */
    public void addFilePart(String fieldName, byte[] data) throws IOException {
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        if (type == null || !type.startsWith("image/")) {
            type = "image/jpeg";
        }
        addFileHeader(fieldName, fieldName + "." + type.substring("image/".length()), type);
        parts.add(data);
        totalSize += data.length;
        addText(LINE_FEED);
    }

    /**
     * A file part streamed from a file, its content type guessed from the file name.
     */
    public void addTypeFilePart(String fieldName, File file) throws IOException {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) {
            type = "application/octet-stream";
        }
        addFileHeader(fieldName, file.getName(), type);
        parts.add(file);
        totalSize += file.length();
        addText(LINE_FEED);
    }

    /**
     * Writes the body and returns the server's reply.
     */
    public JSONObject finish() throws IOException {
        addText("--" + boundary + "--" + LINE_FEED);
        try {
            connection.setFixedLengthStreamingMode(totalSize);
            OutputStream out = connection.getOutputStream();
            long written = 0;
            byte[] chunk = new byte[8192];
            for (Object part : parts) {
                InputStream in = part instanceof File
                        ? new FileInputStream((File) part) : new ByteArrayInputStream((byte[]) part);
                try {
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        if (listener != null && listener.isCanceled()) {
                            throw new IOException("Upload canceled");
                        }
                        out.write(chunk, 0, n);
                        written += n;
                        if (listener != null) {
                            listener.onUpdateProgress((int) (written * 100 / totalSize), totalSize);
                        }
                    }
                } finally {
                    in.close();
                }
            }
            out.close();
            return JSONParser.parse(connection);
        } finally {
            connection.disconnect();
        }
    }

    private void addFileHeader(String fieldName, String fileName, String type) throws IOException {
        addText("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED
                + "Content-Type: " + type + LINE_FEED
                + LINE_FEED);
    }

    private void addText(String text) throws IOException {
        byte[] bytes = text.getBytes(charset);
        parts.add(bytes);
        totalSize += bytes.length;
    }
}
