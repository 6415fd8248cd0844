/*
 * Takes a space-separated cron string and scans it token by token. Only the first token is
 * examined: each of its characters is tested as a decimal digit and the result printed, with
 * nothing kept or returned.
 */
package cysania.im.apm;

import java.util.StringTokenizer;

/**
*Description:To parse the CronString 
*/

public class CronManipulator {

    String cronStr = "";
    String cronExprssion = "0 ";

    public CronManipulator(String cronStr) {
        this.cronStr = cronStr;
        parseStr();
    }

    public void parseStr() {

        System.out.println(cronStr);
        int item = 0;
        int interval = 0;
        String encodedValue = "";

        StringTokenizer cronTokenizer = new StringTokenizer(cronStr, " ");

        while (cronTokenizer.hasMoreElements()) {
            // item counts tokens from 1, so item == 1 selects the first field; for "0 sun/5 * * *
            // ?" that is "0".
            item++;
            String value = cronTokenizer.nextToken();

            int length = value.length();

            if (item == 1) {
                // check for numeral character
                for (int i = 0; i < length; i++) {
                    boolean isNumeral = checkNumeral(value.charAt(i));
                    System.out.println(isNumeral);

                }

            }

        }

    }

    /**
     * Compares the char with the first char of "0" through "9", so it is true for '0' to '9' and
     * false for anything else, such as '/' or 's'.
     */
    public boolean checkNumeral(char testStr) {
        boolean bFlag = false;
        System.out.println("char: " + testStr);
        for (int i = 0; i <= 9; i++) {
            String testStr2 = Integer.toString(i);
            if (testStr2.charAt(0) == testStr) {
                bFlag = true;
            }
        }
        return bFlag;
    }

    public static void main(String[] args) {

        String cronStr = "0 sun/5 * * * ?";
        CronManipulator CM = new CronManipulator(cronStr);

    }

}
