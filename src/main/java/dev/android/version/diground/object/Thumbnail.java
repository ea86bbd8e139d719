/*
 * Serializable holder for a thumbnail's title, image and description strings, each null until set.
 * The fields start with a capital while the setter parameters are lowercase, so the setters assign
 * without this and still reach the fields.
 */
package dev.android.version.diground.object;

import java.io.Serializable;

public class Thumbnail  implements Serializable{
    private String Title_thumb;
    private String Image_thumb;
    private String Description_thumb ;

    public String getTitle_thumb() {
        return Title_thumb;
    }

    public void setTitle_thumb(String title_thumb) {
        Title_thumb = title_thumb;
    }

    public String getImage_thumb() {
        return Image_thumb;
    }

    public void setImage_thumb(String image_thumb) {
        Image_thumb = image_thumb;
    }

    public String getDescription_thumb() {
        return Description_thumb;
    }

    public void setDescription_thumb(String description_thumb) {
        Description_thumb = description_thumb;
    }
}
