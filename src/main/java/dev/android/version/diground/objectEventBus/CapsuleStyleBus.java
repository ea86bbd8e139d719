/*
 * Carries one boxed Boolean loading flag, null until set, so unboxing it unset throws.
 */
package dev.android.version.diground.objectEventBus;

public class CapsuleStyleBus {

    Boolean Isloading ;

    public Boolean getIsloading() {
        return Isloading;
    }

    public void setIsloading(Boolean isloading) {
        Isloading = isloading;
    }
}
