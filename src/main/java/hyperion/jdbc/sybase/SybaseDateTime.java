package hyperion.jdbc.sybase;

import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.jdbc.informixbase.BaseTimestamp;
import hyperion.informixutil.UtilDateAndTimeFunctions;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class SybaseDateTime {
	private static String footprint = "$Revision:   3.5.2.1  $";
	
	// Jan. 1, 1900 is day 0 of the native date.
	// Native time values are counted in 300ths of a second.
	// A timestamp must lie between the years 1753 and 9999, both inclusive.
	
    public final static int NUM_300TH_SECONDS_IN_ONE_MINUTE = 18000;
    
    // =========================================================================================
    private static int BASEYEAR = 1753;		//Lowest datevalue is set to Jan 1, 1753
    private static int BASEBIAS = 53690;	//BASEBIAS = No of days from datevalue 0 and Jan 1, 1900 	
	private static int MAXYEAR = 9999;

    // =========================================================================================
    private static int BASEYEARFORDATE = 1;		
    /**
     * This is the date scheme used by toNativeDate, where day 1 of year 1 is the base, with Jan 1,
     * 1900 as 0.
     */
    private static int BASEBIASFORDATE = 693596; 	//No of days from Jan 1, 1 to Jan 1, 1900
    

    public static void validateTimestamp( BaseExceptions exceptions, BaseTimestamp timestamp ) throws SQLException
    {
        if( timestamp == null )
            return;
        
        int year = timestamp.getYear();
		if (year >= BASEYEAR && year <= MAXYEAR)
			return;
		else 
			throw exceptions.getException(7011);	//Sybase Specific  Error
    }

    public static void validateDate( BaseExceptions exceptions, Date date ) throws SQLException
    {
        if( date == null )
            return;

        // Date.getYear counts from 1900, so adding 1900 gives the calendar year; for example 124
        // gives 2024.
        int year = date.getYear() + 1900;
		if( ( year >= BASEYEARFORDATE && year <= MAXYEAR))
			return;
        else
           throw exceptions.getException(7011);	//Sybase Specific  Error
            
    }

    public static BaseTimestamp toTimestamp( int date, int time )
    {

        date = date + 1;
        
        int hours = 0;
        int min = 0;
        // Whole seconds; the remaining 300ths of a second become nanoseconds.
        int seconds = time / 300; 
		// This rounds 300ths of a second to milliseconds. For example 151 leftover 300ths gives
		// (1510+1)/3 = 503 ms, which is 503000000 ns.
		int ns = ( ( ( ( time - ( seconds * 300 ) ) * 10 ) + 1 ) / 3 ) * 1000000;

        // The seconds field may exceed 59 and date may exceed 31. BaseTimestamp is relied on to
        // carry them into minutes, hours and days, as a lenient Calendar would.
        return new BaseTimestamp( 1900, Calendar.JANUARY, date, hours, min, seconds, ns, null);
    }
    
    public static BaseTimestamp toTimestamp(int time){
    	
        int hours = 0;
        int min = 0;
        // Whole seconds; the remaining 300ths of a second become nanoseconds.
        int seconds = time / 300;
		int ns = ( ( ( ( time - ( seconds * 300 ) ) * 10 ) + 1 ) / 3 ) * 1000000;

        return new BaseTimestamp( 1970, Calendar.JANUARY, 1 , hours, min, seconds, ns, null);
	
	}	

    public static Date toDate(int date)
    {

        // Day 0 is Jan. 1, 1900.
        return new Date(0, 0, date + 1);
    }

    //=========================================================================================
	static int leapCount(int n){
	
		if(n<0) return 0;
		long q = (long)(n/100);

		q = (long)(n >> 2 ) - q + (q >> 2);
		return (int) q;
	}    

    //=========================================================================================
    //Converts Timestamp to Sybase DATETIME native format
    
    public static int [] toNativeTimestamp(BaseTimestamp timestamp )
    {
    	int year = timestamp.getYear();
    	int month = 1 + timestamp.getMonth();
    	
    	int n = year - BASEYEAR;		
    	int date = n*365 + UtilDateAndTimeFunctions.leapCount(n) + UtilDateAndTimeFunctions.JulianDays[month] + timestamp.getDate();
    	if( month > 2 ){
    	    if ( UtilDateAndTimeFunctions.isLeapYear( n+BASEYEAR) ) date +=1; }
    	
    	// Moves the day count from the 1753 base to the native 1900 base, so Jan 1, 1900 maps to
    	// 0.
    	date = date - BASEBIAS - 1;

    	// The time is in 300ths of a second; one hour is 1080000 and one minute is 18000.
    	// Nanoseconds are rounded to the nearest 300th.
    	int time=   timestamp.getHours()*1080000 + 
    			    timestamp.getMinutes()*18000 +  
    			    timestamp.getSeconds()*300 + 
    			    (int)((timestamp.getNanos()*300L +
    					   500000000L)/
    					   1000000000L);
		// 25920000 is 24 hours in 300ths of a second. It can only be reached when the nanoseconds
		// round up near 23:59:59.999.
		if(time >= 25920000){
    		date++; // rounded up to midnight: move on to the next day
    		time = 0;
    	}
    	
    	int[] nativevalues = new int[2];	
    	nativevalues[0] = date;		// In Sybase's native format.
    	nativevalues[1] = time;		// In Sybase's native format.
    	return nativevalues;
   }

   
    //=========================================================================================
    // For internal use only.
    // Converts the number of milli-seconds in a Time object to a value compatible
    // with Sybase's time format.
    // Sybase's values are based on 24-hour time only with no AM/PM indicator
    
    public static int toNativeTime( Time time )
    {
		int value;
    
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);

        value = ( cal.get(Calendar.HOUR_OF_DAY) * 1080000) +
                (cal.get(Calendar.MINUTE) * 18000) +
                (cal.get(Calendar.SECOND) * 300) +
                ((cal.get(Calendar.MILLISECOND) * 300) / 1000);
        
        return(value);
    }
   
    //=========================================================================================
    // For internal use only.
    // Converts the time part of a BaseTimestamp to a value compatible
    // with Sybase's time format.
    // Sybase's values are based on 24-hour time only with no AM/PM indicator
    
    public static int toNativeTime( BaseTimestamp time )
    {
		return(time.getHours() * 1080000) +
						 (time.getMinutes() * 18000) +  
						 (time.getSeconds() * 300) + 
						 (int)((time.getNanos()*300L +
								 500000000L)/
								 1000000000L);
	}
	
	
    //=========================================================================================
    //Converts Date to Sybase DATETIME native format
    public static int toNativeDate( Date date )
    {
    	
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = 1 +cal.get(Calendar.MONTH);
        
        int n = year - BASEYEARFORDATE;		
        int value = n*365+leapCount(n) + UtilDateAndTimeFunctions.JulianDays[month] + cal.get(Calendar.DATE);
        if(month > 2)
        {
	    if( UtilDateAndTimeFunctions.isLeapYear( n+BASEYEARFORDATE) ) value +=1;
        }
        return(value - BASEBIASFORDATE);
    }
 
}
