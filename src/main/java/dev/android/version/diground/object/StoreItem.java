/*
 * Stores a name, view, score and capsule value, all as strings, so any numeric use of the view or
 * score needs parsing by the caller. The accessors keep the m prefix in their names and do no
 * checks.
 */
package dev.android.version.diground.object;

public class StoreItem {
    private String mName ;
    private String mView ;
    private String mScore ;
    private String mCapsule ;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmView() {
        return mView;
    }

    public void setmView(String mView) {
        this.mView = mView;
    }

    public String getmScore() {
        return mScore;
    }

    public void setmScore(String mScore) {
        this.mScore = mScore;
    }

    public String getmCapsule() {
        return mCapsule;
    }

    public void setmCapsule(String mCapsule) {
        this.mCapsule = mCapsule;
    }
}
