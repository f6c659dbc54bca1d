/*
 * Registers one driver instance when the class loads; main prints that driver's information and
 * reports any failure's message on standard error.
 */
package hyperion.jdbc.informix;

import hyperion.jdbc.informixbase.BaseDriver;

public class InformixDriver extends BaseDriver
{
  private static String footprint = "$Revision:   3.0.9.0  $";

  static
  {
    /* Register with DriverManager */
    registerDriver(new InformixDriver());
  }

public static void main(String[] args)
{
	try
	{
		dumpDriverInfo(new InformixDriver());
	}
	catch (Exception e)
	{
		System.err.println(e.getMessage());
	}
}
}
