/*
 * Rebuilds a WakeLockEvent from a Parcel in the safe-parcel format. Each field is a header int,
 * whose low 16 bits carry the field id, followed by its value. Fields may come in any order and
 * any may be absent, in which case it keeps its default of zero, false or null. After the loop,
 * ensureAtEnd checks that reading stopped exactly at the object's end; only then is the
 * constructor called.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.ArrayList;

public final class WakeLockEventCreator implements Parcelable.Creator {
   public final Object createFromParcel(Parcel parcel) {
      // Reads the object header and returns the end position, which bounds the loop below.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      int eventType = 0;
      int wakeLockType = 0;
      long timeMillis = 0L;
      int deviceState = 0;
      ArrayList<String> callingPackages = null;
      String wakeLockName = null;
      String hostPackage = null;
      String secondaryName = null;
      String codePackage = null;
      String extraName = null;
      float level = 0.0F;
      long timeout = 0L;
      long elapsedRealtime = 0L;
      boolean flag = false;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // Casting to char keeps only the low 16 bits, so the size bits in the upper half never
         // affect the id match. Each reader call still gets the full header so it knows the
         // value's size.
         switch((char)header) {
         case 1:
            versionCode = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            timeMillis = SafeParcelReader.readLong(parcel, header);
            break;
         // Ids 3, 7, 9 and any unknown id go to skipUnknownField and are stored nowhere.
         case 3:
         case 7:
         case 9:
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
            break;
         case 4:
            wakeLockName = SafeParcelReader.createString(parcel, header);
            break;
         case 5:
            wakeLockType = SafeParcelReader.readInt(parcel, header);
            break;
         case 6:
            callingPackages = SafeParcelReader.createStringList(parcel, header);
            break;
         case 8:
            elapsedRealtime = SafeParcelReader.readLong(parcel, header);
            break;
         case 10:
            hostPackage = SafeParcelReader.createString(parcel, header);
            break;
         case 11:
            eventType = SafeParcelReader.readInt(parcel, header);
            break;
         case 12:
            secondaryName = SafeParcelReader.createString(parcel, header);
            break;
         case 13:
            codePackage = SafeParcelReader.createString(parcel, header);
            break;
         case 14:
            deviceState = SafeParcelReader.readInt(parcel, header);
            break;
         case 15:
            level = SafeParcelReader.readFloat(parcel, header);
            break;
         case 16:
            timeout = SafeParcelReader.readLong(parcel, header);
            break;
         case 17:
            extraName = SafeParcelReader.createString(parcel, header);
            break;
         case 18:
            // As the last case, this one needs no break: leaving the switch has the same effect.
            flag = SafeParcelReader.readBoolean(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      // Argument order differs from id order. For example, eventType (id 11) comes second and
      // wakeLockType (id 5) fourth.
      return new WakeLockEvent(timeMillis, eventType, wakeLockName, wakeLockType, callingPackages, secondaryName, elapsedRealtime, deviceState, hostPackage, codePackage, level, timeout, extraName, flag);
   }

   /**
    * Used when an array of these parcelables is created; its elements start out null.
    */
   public final Object[] newArray(int size) {
      return new WakeLockEvent[size];
   }
}
