/*
 * Returns the whole minutes from time1 to time2, both parsed as "MM/dd HH:mm": "01/01 10:00" to
 * "01/01 11:30" gives 90, and an earlier time2 gives a negative result.
 */
package cn.com.dalvanor.yueguangbaohe.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeParser {
    public static long getBetweenTime(String time1, String time2) throws  ParseException{
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
        Date pre = mSimpleDateFormat.parse(time1);
        Date next = mSimpleDateFormat.parse(time2);
        return (next.getTime() - pre.getTime())/1000/60;
    }
}
