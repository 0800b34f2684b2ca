// Stands in for the app's file storage (the cloud bucket uploads went to), which cannot be had.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.ok;

/**
 * Upload/File: a multipart POST whose part "file" is kept in Store.files and served at the
 * answered Url (/files/name).
 */
class UploadService {
    static void register(Map<String, StubServer.Handler> routes, Store store, String baseUrl) {
        routes.put("Upload/File", r -> {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
            if (!b.find()) {
                throw new StubServer.Fail("缺少文件");
            }
            // ISO-8859-1 maps each byte to one char, so string offsets are byte offsets.
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + b.group(1);
            for (int start = body.indexOf(delimiter); start >= 0; ) {
                int next = body.indexOf("\r\n" + delimiter, start + delimiter.length());
                int headEnd = body.indexOf("\r\n\r\n", start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = body.substring(start, headEnd);
                if (head.matches("(?is).*content-disposition:[^\r\n]*\\bname=\"file\".*")) {
                    Matcher ext = Pattern.compile("filename=\"[^\"]*?(\\.[A-Za-z0-9]{1,5})?\"").matcher(head);
                    String name = "u" + (store.files.size() + 1) + "-" + Store.newId().substring(0, 8)
                            + (ext.find() && ext.group(1) != null ? ext.group(1).toLowerCase() : "");
                    store.files.put(name, Arrays.copyOfRange(r.body, headEnd + 4, next));
                    return ok("Url", baseUrl + "/files/" + name);
                }
                start = next + 2;
            }
            throw new StubServer.Fail("缺少文件");
        });
    }
}
