/*
 * Checks under Robolectric that an Exercise survives a Parcel round trip: a parsed question is
 * answered, marked prospected and given an elapsed-time extra, then rebuilt through CREATOR, and
 * its id, flag, extra and answer signature are compared in one string.
 */
package com.quasatro.core;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.quasatro.core.entities.Exercise;
import com.quasatro.core.utils.QxtParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExerciseParcelTest {

    /** An exercise parcelled and restored, as on an activity's recreation, keeps its id, state and extras. */
    @Test
    public void exerciseParcelKeepsItsState() {
        Exercise exercise = new Exercise(QxtParser.parse("2+2?\n*4\n-5").get(0));
        EngineRunTest.answer(exercise, "5");
        exercise.setProspected(true);
        exercise.putExtra(Exercise.EXTRA_ELAPSED_TIME, 4200L);
        Parcel parcel = Parcel.obtain();
        exercise.writeToParcel(parcel, 0);
        // The read position must be rewound to zero after writing, or createFromParcel would start
        // reading at the end of the data.
        parcel.setDataPosition(0);
        Exercise back = Exercise.CREATOR.createFromParcel(parcel);
        assertEquals(exercise.getId() + " true 4200 " + exercise.getAnswerSignature(), back.getId() + " " + back.isProspected()
                + " " + back.getExtras().getLong(Exercise.EXTRA_ELAPSED_TIME, 0) + " " + back.getAnswerSignature());
    }
}
