package app.async;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/*
* Holds a single value that is written to a parcel as its class and its JSON form.
* */
public class ParcelableBox implements Parcelable {

    static public final Parcelable.Creator<ParcelableBox> CREATOR;
    static {
        new NullInstance(null);

        // The creator's class is not shown in this document.
        CREATOR = new com.google.android.material.datepicker.n_2(13);
    }
    public Object value;

    public ParcelableBox(){
    }


    public ParcelableBox(Parcel in){

        // An empty or null parcel leaves value null, as does the null class that writeToParcel
        // writes for a null value.
        if(in != null && in.dataSize() > 0){
            final Gson deserializer = new Gson();
            final Class valueType = (Class) in.readSerializable();
            if(valueType != null){
                this.value =  deserializer.fromJson(in.readString(), valueType);
            }
        }
    }


    // This method is useful to override is subclass
    public void setValue(Object object){
        this.value = object;
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {

        // Writes the class and then the JSON, and the parcel constructor reads them back in that
        // same order. A null value is written as a null class alone.
        if(value != null){
            final Gson serializer = new Gson();
            parcel.writeSerializable(value.getClass());
            parcel.writeString(serializer.toJson(value));
        } else {
            parcel.writeSerializable(null);
        }
    }



    @Override
    public final String toString(){
        // Returns null rather than "null" when there is no value.
        return value != null ? value.toString() : null;
    }

}
