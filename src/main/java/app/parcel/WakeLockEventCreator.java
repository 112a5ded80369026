package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.ArrayList;

/**
 * Rebuilds a WakeLockEvent from a parcel holding tagged fields read up to end. Any field id that
 * does not appear keeps its zero, false or null default.
 */
public final class WakeLockEventCreator implements Parcelable.Creator {
   public final Object createFromParcel(Parcel parcel) {
      int end = k3.a_2.v(parcel);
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
         // The char cast keeps only the low 16 bits of the header as the field id.
         switch((char)header) {
         case 1:
            versionCode = k3.a_2.q(parcel, header);
            break;
         case 2:
            timeMillis = k3.a_2.r(parcel, header);
            break;
         // Ids 3, 7, 9 and any unknown id go to u and are stored nowhere.
         case 3:
         case 7:
         case 9:
         default:
            k3.a_2.u(parcel, header);
            break;
         case 4:
            wakeLockName = k3.a_2.h(parcel, header);
            break;
         case 5:
            wakeLockType = k3.a_2.q(parcel, header);
            break;
         case 6:
            callingPackages = k3.a_2.j(parcel, header);
            break;
         case 8:
            elapsedRealtime = k3.a_2.r(parcel, header);
            break;
         case 10:
            hostPackage = k3.a_2.h(parcel, header);
            break;
         case 11:
            eventType = k3.a_2.q(parcel, header);
            break;
         case 12:
            secondaryName = k3.a_2.h(parcel, header);
            break;
         case 13:
            codePackage = k3.a_2.h(parcel, header);
            break;
         case 14:
            deviceState = k3.a_2.q(parcel, header);
            break;
         case 15:
            level = k3.a_2.o(parcel, header);
            break;
         case 16:
            timeout = k3.a_2.r(parcel, header);
            break;
         case 17:
            extraName = k3.a_2.h(parcel, header);
            break;
         case 18:
            flag = k3.a_2.n(parcel, header);
         }
      }

      k3.a_2.m(parcel, end);
      // Argument order differs from id order. For example, eventType (id 11) comes third and
      // wakeLockType (id 5) fifth.
      return new WakeLockEvent(versionCode, timeMillis, eventType, wakeLockName, wakeLockType, callingPackages, secondaryName, elapsedRealtime, deviceState, hostPackage, codePackage, level, timeout, extraName, flag);
   }

   public final Object[] newArray(int size) {
      return new WakeLockEvent[size];
   }
}
