/*
 * Checks that WakeLockEventCreator rebuilds a WakeLockEvent from a SafeParcelWriter parcel by
 * field id and passes over ids it does not know. It also checks that writeToParcel gives back byte
 * for byte the same parcel without those unknown ids. parcel builds the input for both checks, and
 * the second test feeds an empty object header to see the defaults and calls newArray.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.stats.WakeLockEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Rebuilding a WakeLockEvent from its parcel. */
@RunWith(RobolectricTestRunner.class)
public class WakeLockEventCreatorTest {

    /** Every field by id; unknown ids 3, 7, 9, 40 between. */
    private static Parcel parcel(boolean unknown) {
        Parcel p = Parcel.obtain();
        // beginObjectHeader reserves the object's length and finishObjectHeader fills it in, so
        // every field must be written between the two calls.
        int header = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeInt(p, 1, 2);
        SafeParcelWriter.writeLong(p, 2, 1700000000123L);
        if (unknown) {
            SafeParcelWriter.writeString(p, 3, "skip me", false);
        }
        SafeParcelWriter.writeString(p, 4, "wl-name", false);
        SafeParcelWriter.writeInt(p, 5, 26);
        SafeParcelWriter.writeStringList(p, 6, Arrays.asList("a.pkg", "b.pkg"), false);
        if (unknown) {
            SafeParcelWriter.writeLong(p, 7, 99L);
            SafeParcelWriter.writeInt(p, 9, 5);
        }
        SafeParcelWriter.writeLong(p, 8, 4242L);
        SafeParcelWriter.writeString(p, 10, "host.pkg", false);
        SafeParcelWriter.writeInt(p, 11, 7);
        SafeParcelWriter.writeString(p, 12, "second", false);
        SafeParcelWriter.writeString(p, 13, "code.pkg", false);
        SafeParcelWriter.writeInt(p, 14, 3);
        SafeParcelWriter.writeFloat(p, 15, 0.5f);
        SafeParcelWriter.writeLong(p, 16, 60000L);
        // Id 40 comes before ids 17 and 18, so the reader has to match fields by id and not by
        // position.
        if (unknown) {
            SafeParcelWriter.writeStringList(p, 40, Arrays.asList("x"), false);
        }
        SafeParcelWriter.writeString(p, 17, "extra", false);
        SafeParcelWriter.writeBoolean(p, 18, true);
        SafeParcelWriter.finishObjectHeader(p, header);
        // Rewinds so the creator reads from the header and not from the end of the written data.
        p.setDataPosition(0);
        return p;
    }

    @Test
    public void rebuildsEveryFieldByIdAndSkipsUnknownIds() {
        WakeLockEvent event = (WakeLockEvent) new WakeLockEventCreator().createFromParcel(parcel(true));
        assertEquals(1700000000123L, event.getTimeMillis());
        assertEquals(7, event.getEventType());
        // getEventType gives id 11's value (7) and getTimeMillis gives id 2's; the string carries
        // ids 4, 5, 6, 14, 10, 13, 15, 17, 18 in that order.
        assertEquals("\twl-name\t26\ta.pkg,b.pkg\t3\thost.pkg\tcode.pkg\t0.5\textra\ttrue", event.zzv());

        // written back: the same fields, ids 8, 12, 16 too
        Parcel out = Parcel.obtain();
        event.writeToParcel(out, 0);
        // Equal bytes need the same ids, types and order as written, with the unknown ids left
        // out.
        assertArrayEquals(parcel(false).marshall(), out.marshall());
    }

    @Test
    public void missingFieldsKeepDefaultsAndNewArraySizes() {
        Parcel p = Parcel.obtain();
        // An object with no fields, so every field keeps the creator's default.
        SafeParcelWriter.finishObjectHeader(p, SafeParcelWriter.beginObjectHeader(p));
        p.setDataPosition(0);
        WakeLockEvent event = (WakeLockEvent) new WakeLockEventCreator().createFromParcel(p);
        // The name prints as null, the other text and list fields print empty, numbers are zero
        // and the boolean is false.
        assertEquals("\tnull\t0\t\t0\t\t\t0.0\t\tfalse", event.zzv());

        Object[] array = new WakeLockEventCreator().newArray(3);
        assertEquals(3, array.length);
        assertTrue(array instanceof WakeLockEvent[]);
    }
}
