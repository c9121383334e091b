/*
 * One description item of a product: a content type, its lines of content and a key.
 */
package print.io.beans;

import java.util.List;

public class ProductInfo {

    private String contentType;
    private String[] content;
    private String key;

    public static int countWhereContentType(List<ProductInfo> infos, String contentType) {
        int count = 0;
        for (ProductInfo info : infos) {
            // Matches case-insensitively; the contentType argument must not be null, while an item
            // whose type is null is simply not counted.
            if (contentType.equalsIgnoreCase(info.contentType)) {
                count++;
            }
        }
        return count;
    }

    public String getContentType() {
        return contentType;
    }

    public String[] getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }
}
