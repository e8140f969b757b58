/*
 * Builds three month entries, the previous, the given and the next month, each labelled with its
 * year and month for a month selector.
 */
package unnamed;

import com.calnovan.client.bean.DateModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateModelBuilder {

    /** The month before, the month of, and the month after the given date (today when null). */
    public static List<DateModel> build(Date selected) {
        List<DateModel> list = new ArrayList<DateModel>();
        Calendar calendar = Calendar.getInstance();
        if (selected != null) {
            calendar.setTime(selected);
        }
        // Moving to day 1 before stepping keeps every entry on the first of its month. For
        // example, 2024-03-31 gives Feb 1, Mar 1 and Apr 1. The time of day is kept as is.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        for (int i = 0; i < 3; i++) {
            DateModel model = new DateModel();
            model.date = calendar.getTime();
            // Calendar.MONTH counts from 0, hence the +1 in the label.
            model.content = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
            list.add(model);
            calendar.add(Calendar.MONTH, 1);
        }
        return list;
    }
}
