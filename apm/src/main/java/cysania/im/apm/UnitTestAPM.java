package cysania.im.apm;

public class UnitTestAPM {

    public static void main(String args[])
    {
      APMData apmData;
      new Cysania();
      // The parsers copy the log flag when their classes load, so the APM values are set first.
      CysaniaMain.setAPMValues((APM) new APMConfig().confReader().get(0));
      ParseDataXml parser = new ParseDataXml();
      // Hostname and vMainNode come from the parsed XML data.
      apmData = parser.getCAPMData();
      System.out.println("Hostname" + apmData.getHostname());
      NNMUpdate nnmUP = new NNMUpdate();
      nnmUP.getNodeData(apmData. vMainNode);
    }
}
