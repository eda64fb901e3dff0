/*
 * Carries five trip floats across a Parcel. writeToParcel and readFromParcel use the same field
 * order, and CREATOR rebuilds an instance through the private Parcel constructor.
 */
package pl.com.pelrario.BikeComputer.gpsservice;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigationMessage  implements Parcelable {
    public float currentSpeed;
    public float maxSpeed;
    public float avgSpeed;
    public float distance;
    public float tripTime;

    private NavigationMessage( Parcel in){
        readFromParcel(in);
    }

    public NavigationMessage() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(currentSpeed);
        dest.writeFloat(maxSpeed);
        dest.writeFloat(avgSpeed);
        dest.writeFloat(distance);
        dest.writeFloat(tripTime);
    }

    /**
     * Must read in exactly the order writeToParcel writes, because Parcel values carry no tags;
     * reordering either side shifts every later field.
     */
    public void readFromParcel(Parcel in)
    {
        currentSpeed=in.readFloat();
        maxSpeed=in.readFloat();
        avgSpeed=in.readFloat();
        distance=in.readFloat();
        tripTime=in.readFloat();
    }

    public static final Parcelable.Creator<NavigationMessage> CREATOR
            = new Parcelable.Creator<NavigationMessage>() {
        public NavigationMessage createFromParcel(Parcel in) {
            return new NavigationMessage(in);
        }

        public NavigationMessage[] newArray(int size) {
            return new NavigationMessage[size];
        }
    };
}
