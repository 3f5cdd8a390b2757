/*
 * Stand-in for the conversion server (http://convert.example/ucb2/s/), which can't be had here.
 * It converts nothing: a multipart POST of "file" and "outExt" stores the upload and answers
 * "<code>/<file name>.<outExt>"; a GET of ?code=<code> returns the stored bytes, and an unknown code
 * gets 404. Any other path gets 404 too. It listens on a free port of 127.0.0.1.
 */
package conversionserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ConversionServerStandIn extends NanoHTTPD {

    public static final String PATH = "/ucb2/s/";

    private final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();

    public ConversionServerStandIn() throws IOException {
        super("127.0.0.1", 0);
        start(SOCKET_READ_TIMEOUT, true);
    }

    /**
     * The address to give the app as its conversion server.
     */
    public String url() {
        return "http://127.0.0.1:" + getListeningPort() + PATH;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            // The body is read whatever the answer, so that the client can send it whole.
            Map<String, String> files = new HashMap<String, String>();
            session.parseBody(files);
            if (!PATH.equals(session.getUri())) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such path");
            }
            if (session.getMethod() == Method.POST) {
                // A text part that comes with a content type is kept as a file, as uploads are.
                String outExt = files.containsKey("outExt")
                        ? new String(Files.readAllBytes(Paths.get(files.get("outExt"))), "UTF-8")
                        : session.getParms().get("outExt");
                if (files.get("file") == null || outExt == null) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "file and outExt are needed");
                }
                String code = UUID.randomUUID().toString();
                stored.put(code, Files.readAllBytes(Paths.get(files.get("file"))));
                return newFixedLengthResponse(code + "/" + session.getParms().get("file") + "." + outExt);
            }
            String code = session.getParms().get("code");
            byte[] body = code == null ? null : stored.get(code);
            if (body == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "unknown code");
            }
            return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(body), body.length);
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
