package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the document scanner's result: its pages.
 */
public final class ScanningResult implements Parcelable {
    public final List<ScannedPage> pages;

    public ScanningResult(List<ScannedPage> pages) {
        this.pages = pages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pages.size());
        for (ScannedPage page : pages) dest.writeParcelable(page.imageUri, flags);
    }

    public static final Creator<ScanningResult> CREATOR = new Creator<ScanningResult>() {
        @Override
        public ScanningResult createFromParcel(Parcel source) {
            List<ScannedPage> pages = new ArrayList<>();
            for (int n = source.readInt(); n > 0; n--) pages.add(new ScannedPage(source.readParcelable(Uri.class.getClassLoader(), Uri.class)));
            return new ScanningResult(pages);
        }

        @Override
        public ScanningResult[] newArray(int size) {
            return new ScanningResult[size];
        }
    };
}
