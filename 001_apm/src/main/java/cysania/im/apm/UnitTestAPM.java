package cysania.im.apm;

public class UnitTestAPM {

    public static void main(String args[])
    {
      APMData apmData;
      ParseDataXml parser = new ParseDataXml();
      // Hostname and vMainNode come from the parsed XML data.
      apmData = parser.getCAPMData();
      System.out.println("Hostname" + apmData.getHostname());
      NNMUpdate nnmUP = new NNMUpdate();
      nnmUP.getNodeData(apmData. vMainNode);
    }
}
