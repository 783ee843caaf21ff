/*
 * Wraps each remote operation in one blocking SOAP 1.1 call made with ksoap2 and returns the
 * server's reply as a string. Every method follows the same path: it builds a SoapObject named for
 * the operation, attaches string parameters, wraps it in an envelope, posts it with
 * HttpTransportSE, and turns the response into text. Eleven methods use the first namespace and
 * endpoint with .NET-style serialization. CheckUserLogin alone uses the second pair and reads the
 * reply body differently. Calls share no state beyond the endpoint strings fixed when the object
 * is built, and any exception, including an empty or unexpected reply, makes the method return an
 * empty string.
 */
package org.welvelio.appatrika;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Callers must tell success from failure by checking for an empty string, because no method here
 * throws or returns null.
 */
public class WebServiceCaller {
    /**
     * This namespace qualifies every request element sent to the first endpoint, and each
     * SOAP_ACTION below repeats it as a prefix, so changing it means changing those action strings
     * too.
     */
    private final String Namespace = "http://tempuri.org/";
    /**
     * Read through MyApplication.readFromPreferences under the key WebServiceUrl when the field
     * initializer runs, so a changed setting only reaches instances created afterwards.
     */
    private final String URL = MyApplication.readFromPreferences(MyApplication.getAppContext(), "WebServiceUrl", "https://203.0.113.10/apppatrika/webservice1.asmx");
    /**
     * Namespace used only by CheckUserLogin; its action string is built as this value, a hash
     * sign, then the operation name.
     */
    private final String Namespacephp = "urn:user";
    /**
     * Read under the key LoginServiceUrl at construction, in the same way as URL, and used only
     * for the login call.
     */
    private final String URLphp = MyApplication.readFromPreferences(MyApplication.getAppContext(), "LoginServiceUrl", "https://login.example/ws/user.php");

    /**
     * Does no work itself; the field initializers above call MyApplication.getAppContext(), so the
     * application context must be available before an instance is created.
     */
    public WebServiceCaller() {
    }

    /**
     * Sends the years string as the single Years parameter and returns the primitive reply as
     * text, or an empty string on failure.
     */
    public String GetUserIssues(String years) {
        String _result = "";
        String METHOD_NAME = "GetUserIssues";
        String SOAP_ACTION = "http://tempuri.org/GetUserIssues";
        SoapObject request = new SoapObject(Namespace, METHOD_NAME);
        PropertyInfo propInfo = new PropertyInfo();
        // The parameter name must match the service's parameter exactly, case included, or the
        // server will not bind the value.
        propInfo.setName("Years");       //@param String
        propInfo.setValue(years);    //Pass variable here
        propInfo.setType(String.class);
        request.addProperty(propInfo);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Serializes the request the way .NET services expect, with parameters qualified by the
        // namespace; without it the server may receive the parameters as missing.
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            // Blocks the calling thread until the reply arrives or the transport fails. On
            // Android's main thread the platform raises an exception, which the catch below turns
            // into an empty result.
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            // The cast assumes the operation returns a single simple value; a structured reply
            // makes the cast throw, and the method then returns an empty string.
            SoapPrimitive sa = (SoapPrimitive) soapEnvelope.getResponse();
            // Logs the whole reply under the tag myApp before returning it.
            Log.i("myApp", sa.toString());
            _result = sa.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }

    /**
     * Sends a request with no parameters; the reply text is passed back unchanged.
     */
    public String GetAllActiveIssues() {
        String _result = "";
        String METHOD_NAME = "GetAllActiveIssues";
        String SOAP_ACTION = "http://tempuri.org/GetAllActiveIssues";
        SoapObject request = new SoapObject(Namespace, METHOD_NAME);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive sa = (SoapPrimitive) soapEnvelope.getResponse();
            Log.i("myApp", sa.toString());
            _result = sa.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }

    /**
     * Same no-parameter pattern as GetAllActiveIssues, aimed at the GetAllBalPatrika operation.
     */
    public String GetAllBalPatrika() {
        String _result = "";
        String METHOD_NAME = "GetAllBalPatrika";
        String SOAP_ACTION = "http://tempuri.org/GetAllBalPatrika";
        SoapObject request = new SoapObject(Namespace, METHOD_NAME);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive sa = (SoapPrimitive) soapEnvelope.getResponse();
            Log.i("myApp", sa.toString());
            _result = sa.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }

    /**
     * Same no-parameter pattern, aimed at the GetThreeIssues operation.
     */
    public String GetThreeIssues() {
        String _result = "";
        String METHOD_NAME = "GetThreeIssues";
        String SOAP_ACTION = "http://tempuri.org/GetThreeIssues";
        SoapObject request = new SoapObject(Namespace, METHOD_NAME);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive sa = (SoapPrimitive) soapEnvelope.getResponse();
            Log.i("myApp", sa.toString());
            _result = sa.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }

    /**
     * The remote operation is SearchArticle, and val travels in the parameter named IssueId, so
     * the Java method name and argument name do not match the wire names.
     */
    public String GetSearchArticle(String val) {
        String _result = "";
        String METHOD_NAME = "SearchArticle";
        String SOAP_ACTION = "http://tempuri.org/SearchArticle";
        SoapObject request = new SoapObject(Namespace, METHOD_NAME);
        PropertyInfo propInfo = new PropertyInfo();
        propInfo.setName("IssueId");       //@param String
        propInfo.setValue(val);    //Pass variable here
        propInfo.setType(String.class);
        request.addProperty(propInfo);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive sa = (SoapPrimitive) soapEnvelope.getResponse();
            Log.i("myApp", sa.toString());
            _result = sa.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }

    /**
     * Sends the user id, password and device id to the SaveUserDevice operation and returns its
     * text reply; the Java method name differs from the operation name by one letter.
     */
    public String SaverUserDevice(String userid, String password, String deviceid) {
        String _result = "";
        String METHOD_NAME = "SaveUserDevice";
        String SOAP_ACTION = "http://tempuri.org/SaveUserDevice";
        SoapObject request = new SoapObject(Namespace, METHOD_NAME);
        // Parameters are added in UserId, Password, DeviceId order, and ksoap2 writes the elements
        // in the order they were added.
        PropertyInfo propInfo1 = new PropertyInfo();
        propInfo1.setName("UserId");       //@param String
        propInfo1.setValue(userid);    //Pass variable here
        propInfo1.setType(String.class);
        request.addProperty(propInfo1);
        PropertyInfo propInfo2 = new PropertyInfo();
        propInfo2.setName("Password");       //@param String
        propInfo2.setValue(password);    //Pass variable here
        propInfo2.setType(String.class);
        request.addProperty(propInfo2);
        PropertyInfo propInfo3 = new PropertyInfo();
        propInfo3.setName("DeviceId");       //@param String
        propInfo3.setValue(deviceid);    //Pass variable here
        propInfo3.setType(String.class);
        request.addProperty(propInfo3);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive sa = (SoapPrimitive) soapEnvelope.getResponse();
            Log.i("myApp", sa.toString());
            _result = sa.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }

    /**
     * Builds the same three parameters as SaverUserDevice, in the same order, but targets the
     * UnregisterDevice operation.
     */
    public String UnregisterDevice(String userid, String password, String deviceid) {
        String _result = "";
        String METHOD_NAME = "UnregisterDevice";
        String SOAP_ACTION = "http://tempuri.org/UnregisterDevice";
        SoapObject request = new SoapObject(Namespace, METHOD_NAME);
        PropertyInfo propInfo1 = new PropertyInfo();
        propInfo1.setName("UserId");       //@param String
        propInfo1.setValue(userid);    //Pass variable here
        propInfo1.setType(String.class);
        request.addProperty(propInfo1);
        PropertyInfo propInfo2 = new PropertyInfo();
        propInfo2.setName("Password");       //@param String
        propInfo2.setValue(password);    //Pass variable here
        propInfo2.setType(String.class);
        request.addProperty(propInfo2);
        PropertyInfo propInfo3 = new PropertyInfo();
        propInfo3.setName("DeviceId");       //@param String
        propInfo3.setValue(deviceid);    //Pass variable here
        propInfo3.setType(String.class);
        request.addProperty(propInfo3);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive sa = (SoapPrimitive) soapEnvelope.getResponse();
            Log.i("myApp", sa.toString());
            _result = sa.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }

    /**
     * The remote operation is GetRegDevicesByUserId, and the user id is sent under the name
     * _UserId, leading underscore included.
     */
    public String GetRegDevices(String userid) {
        String _result = "";
        String METHOD_NAME = "GetRegDevicesByUserId";
        String SOAP_ACTION = "http://tempuri.org/GetRegDevicesByUserId";
        SoapObject request = new SoapObject(Namespace, METHOD_NAME);
        PropertyInfo propInfo = new PropertyInfo();
        // Unlike the other methods, which use UserId, this name carries a leading underscore, and
        // it has to match what this operation declares.
        propInfo.setName("_UserId");       //@param String
        propInfo.setValue(userid);    //Pass variable here
        propInfo.setType(String.class);
        request.addProperty(propInfo);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive sa = (SoapPrimitive) soapEnvelope.getResponse();
            Log.i("myApp", sa.toString());
            _result = sa.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }

    /**
     * Passes val through unchanged as the BookCodes parameter; any list format inside that string
     * is set by the caller and the server, not checked here.
     */
    public String GetUserBooks(String val) {
        String _result = "";
        String METHOD_NAME = "GetUserBooks";
        String SOAP_ACTION = "http://tempuri.org/GetUserBooks";
        SoapObject request = new SoapObject(Namespace, METHOD_NAME);
        PropertyInfo propInfo = new PropertyInfo();
        propInfo.setName("BookCodes");       //@param String
        propInfo.setValue(val);    //Pass variable here
        propInfo.setType(String.class);
        request.addProperty(propInfo);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive sa = (SoapPrimitive) soapEnvelope.getResponse();
            Log.i("myApp", sa.toString());
            _result = sa.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }

    /**
     * Calls the GetChapters operation with the book id in the BookId parameter.
     */
    public String GetBookChapters(String bookid) {
        String _result = "";
        String METHOD_NAME = "GetChapters";
        String SOAP_ACTION = "http://tempuri.org/GetChapters";
        SoapObject request = new SoapObject(Namespace, METHOD_NAME);
        PropertyInfo propInfo = new PropertyInfo();
        propInfo.setName("BookId");       //@param String
        propInfo.setValue(bookid);    //Pass variable here
        propInfo.setType(String.class);
        request.addProperty(propInfo);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive sa = (SoapPrimitive) soapEnvelope.getResponse();
            Log.i("myApp", sa.toString());
            _result = sa.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }

    /**
     * Sends userid and password to the authenticate operation on the second endpoint and returns
     * the text of the first property in the reply body.
     */
    public String CheckUserLogin(String userid, String password) {
        String _result = "";
        String METHOD_NAME = "authenticate";
        // The action follows the namespace#operation form that the second service uses, not the
        // slash form used by the other methods.
        String SOAP_ACTION = "urn:user#authenticate";
        SoapObject request = new SoapObject(Namespacephp, METHOD_NAME);
        PropertyInfo propInfo = new PropertyInfo();
        propInfo.setName("userid");       //@param String
        propInfo.setValue(userid);    //Pass variable here
        propInfo.setType(String.class);
        request.addProperty(propInfo);
        PropertyInfo propInfo2 = new PropertyInfo();
        propInfo2.setName("password");       //@param String
        propInfo2.setValue(password);    //Pass variable here
        propInfo2.setType(String.class);
        request.addProperty(propInfo2);

        // dotNet is left at its default here, because this endpoint does not take .NET-style
        // qualified parameters.
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URLphp);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            // Reads bodyIn directly instead of calling getResponse. A fault or empty body makes
            // this cast or the next line throw, and the method returns an empty string.
            SoapObject response = (SoapObject) soapEnvelope.bodyIn;
            // Only the first child of the response element is used. For example, a body whose
            // response element holds a return value of 1 yields the string 1, and any further
            // children are ignored.
            _result = response.getProperty(0).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _result;
    }

    /**
     * Calls SearchArticleByTag with the tag id in the TagId parameter and returns the primitive
     * reply, following the same pattern and failure handling as GetSearchArticle.
     */
    public String GetTagArticle(String tagid) {
        String _result = "";
        String METHOD_NAME = "SearchArticleByTag";
        String SOAP_ACTION = "http://tempuri.org/SearchArticleByTag";
        SoapObject request = new SoapObject(Namespace, METHOD_NAME);
        PropertyInfo propInfo1 = new PropertyInfo();
        propInfo1.setName("TagId");       //@param String
        propInfo1.setValue(tagid);    //Pass variable here
        propInfo1.setType(String.class);
        request.addProperty(propInfo1);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive sa = (SoapPrimitive) soapEnvelope.getResponse();
            Log.i("myApp", sa.toString());
            _result = sa.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }
}
