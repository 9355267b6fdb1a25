package com.selvaria;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pdf.PdfData;

import utils.LexConstants;

// An async task meant to fill all the input fields of the PDF-Formatter class with the respective information from the database by connecting to the internet webpage.

public class PdfInitializer extends AsyncTask <String, Void , String>{

    String TAG = "PdfInitializer"; // Tag for debugging
    /**
     * This keeps "" unless a 200 response is read, so a failed request hands "" to onPostExecute.
     */
    private String response = "";
    /**
     * This is null until onPostExecute parses a non-empty array.
     */
    public JSONObject jsonObject;


    // On Pre-Execute method of the AsyncTask
    @Override
    protected void onPreExecute() {
        Log.d(TAG,"PDF INITIALIZER RUNNING");
    }


    // In the Background, connect to the webpage with given parameters and return the result.
    @Override
    protected String doInBackground(String... data) {

        try{
            // Establish the connection with the web page
            URL url = new URL(LexConstants.INITIALIZE_PDF_DATA);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // A read that waits more than 10 s for data, or a connect that takes more than 15 s,
            // throws a SocketTimeoutException. This is an IOException, so it ends in the empty
            // catch below.
            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /*milliseconds*/);
            conn.setRequestMethod("POST");
            conn.setDoInput(true); // For receiving data
            // setDoOutput must be true before getOutputStream, otherwise no POST body can be
            // written.
            conn.setDoOutput(true); //For sending data

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("userid",data[0]); // Builder for uri with parameters.

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter( // Writes the POST body
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(builder.build().getEncodedQuery()); // Send the encoded query as the request body
            Log.d(TAG,"Query:"+builder.build().getEncodedQuery());
            writer.flush();
            writer.close();
            os.close();
            conn.connect(); // Connect to the web page

            //retrieve the response from server
            int responseCode=conn.getResponseCode();

            // Any other status code leaves response as "".
            if (responseCode == HttpsURLConnection.HTTP_OK) { // If the connection with host was successful
                InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                response = convertInputStreamToString(inputStream);    // Convert the InputStream into String var.
            }
        }

        catch(IOException io){
        }
        // Returns "" when the status is not 200, or when an IOException, including a connect or
        // read timeout, was caught above.
        return response;

    }

    // After execution of doInBackground method, this method is executed to interpret and configure the received data.
    @Override
    protected void onPostExecute(String result) {

        // This runs on the main thread, so the static PdfData fields below are written from the UI
        // thread.
        super.onPostExecute(result);

        Log.d(TAG,"Response = "+result);
        // The response is in the form of a JSONARRAY (a set of JSON OBJECTS) [ {A,B,C,D} , (a JSON OBJECT) ]
        try {

            // An empty result from a failed request throws JSONException here and jumps to the
            // catch. In that case no PdfData field is changed.
            JSONArray resultArray = new JSONArray(result); // Since the result received from the web page is a JSON ARRAY

            Log.d(TAG, "JSON ARRAY = " + resultArray);

            // Only the first element of the array is read, and an empty array throws here. getter
            // catches its own exceptions, so once this line succeeds every PdfData field below is
            // written.
            jsonObject = resultArray.getJSONObject(0); // Initialize the JSONOBJECT from JSON ARRAY
            Log.d(TAG, "JSON OBJECT = " + jsonObject);

            String profileIdentifier;

            profileIdentifier = getter("fullname");  // get the full name of the user
            // Each value is copied unchanged into every resume format that has a matching field. A
            // missing key stores "nodata", and an empty or null value stores "".
            PdfData.NAMOFSTU = profileIdentifier; // Store it in the PDFDATA class var.
            PdfData.FRESHER_NAME = profileIdentifier; // Standard format
            PdfData.INTERNAT_FULL_NAME = profileIdentifier; // International format

            profileIdentifier = getter("email"); // get the email id of the user
            PdfData.EMAILOFSTU = profileIdentifier;
            PdfData.FRESHER_EMAIL = profileIdentifier;
            PdfData.INTERNAT_EMAIL = profileIdentifier;

            profileIdentifier = getter("contact_number"); //get the contact number of the user
            PdfData.MOBOFSTU = profileIdentifier;
            PdfData.FRESHER_MOBILE = profileIdentifier;
            PdfData.INTERNAT_PHONE = profileIdentifier;

            profileIdentifier = getter("profile_description"); // get the profile description of the user
            PdfData.PROFILESUMM = profileIdentifier;
            PdfData.FRESHER_PROFILE_SUMMARY = profileIdentifier;
            PdfData.INTERNAT_PROF_SUMM = profileIdentifier;

            profileIdentifier = getter("address_communication"); // get the address of the user
            PdfData.ADDOFSTU = profileIdentifier;
            PdfData.FRESHER_ADDRESS = profileIdentifier;
            PdfData.INTERNAT_ADDRESS = profileIdentifier;

            profileIdentifier = getter("dob"); // get the date of birth of the user
            PdfData.DOBOFSTU = profileIdentifier;
            PdfData.FRESHER_DOB = profileIdentifier;
            PdfData.INTERNAT_DOB = profileIdentifier;

            profileIdentifier = getter("gender");  // get the gender of the user
            PdfData.GENDOFSTU = profileIdentifier;
            PdfData.INTERNAT_GEND = profileIdentifier;
            PdfData.FRESHER_GENDER = profileIdentifier;

            profileIdentifier = getter("nationality");  // get the nationality of the user
            PdfData.NATOFSTU = profileIdentifier;
            PdfData.FRESHER_NATIONALITY = profileIdentifier;
            PdfData.INTERNAT_NATIONALITY = profileIdentifier;

            // This and the next few keys fill only international fields.
            profileIdentifier = getter("mothertongue");  // get the mother-tongue of the user
            PdfData.INTERNAT_MOTHER_TONGUE = profileIdentifier;

            profileIdentifier = getter("other_language_known");  // get any other languages of the user
            PdfData.INTERNAT_OTHER_LANG_KNOWN = profileIdentifier;

            profileIdentifier = getter("driving_licence"); // get the driving licence details of the user
            PdfData.INTERNAT_DRIVING_LICENSE  =  profileIdentifier;

            profileIdentifier = getter("personal_website"); // get the personal website link of the user
            PdfData.INTERNAT_PERS_WEBSITE_LINK  = profileIdentifier;

            profileIdentifier = getter("message_account"); // get the message account details of the user
            PdfData.INTERNAT_MESS_ACC_DET = profileIdentifier;

            profileIdentifier = getter("f_specialization");  // get the specialization of the first education entry
            PdfData.HISCHEDU = profileIdentifier;
            PdfData.FRESHER_HISCHEDU = profileIdentifier;

            profileIdentifier = getter("f_yoc"); // get the year of completion of the first education entry
            PdfData.FRESHER_HISCHYOP  =  profileIdentifier;
            PdfData.HISCHYOP  = profileIdentifier;

            profileIdentifier = getter("f_university"); // get the university of the first education entry
            PdfData.FRESHER_HISCHUNI  = profileIdentifier;
            PdfData.HISCHUNI   = profileIdentifier;

            profileIdentifier = getter("f_aggregate"); // get the aggregate score of the first education entry
            PdfData.FRESHER_HISCHPER    = profileIdentifier;
            PdfData.HISCHPER   = profileIdentifier;

            profileIdentifier = getter("s_specialization");  // get the specialization of the second education entry
            PdfData.FRESHER_HISECSCHEDU = profileIdentifier;
            PdfData.HISECSCHEDU= profileIdentifier;

            profileIdentifier = getter("s_yoc"); // get the year of completion of the second education entry
            PdfData.FRESHER_HISECSCHYOP= profileIdentifier;
            PdfData.HISECSCHYOP= profileIdentifier;

            profileIdentifier = getter("s_university"); // get the university of the second education entry
            PdfData.FRESHER_HISECSCHUNI= profileIdentifier;
            PdfData.HISECSCHUNI= profileIdentifier;

            profileIdentifier = getter("s_aggregate"); // get the aggregate score of the second education entry
            PdfData.HISECSCHPER= profileIdentifier;
            PdfData.FRESHER_HISECSCHPER= profileIdentifier;

            profileIdentifier = getter("t_specialization");  // get the specialization of degree of Undergraduate applicants
            PdfData.GRADEDU= profileIdentifier;
            PdfData.FRESHER_GRADEDU= profileIdentifier;

            profileIdentifier = getter("t_yoc"); // get the year of completion of degree of Undergraduate applicants
            PdfData.FRESHER_GRADYOP= profileIdentifier;
            PdfData.GRADYOP= profileIdentifier;

            profileIdentifier = getter("t_university"); // get the university of completion of degree of Undergraduate applicants
            PdfData.FRESHER_GRADUNI= profileIdentifier;
            PdfData.GRADUNI= profileIdentifier;

            profileIdentifier = getter("t_aggregate"); // get the aggregate score of degree of Undergraduate applicants
            PdfData.FRESHER_GRADPER= profileIdentifier;
            PdfData.GRADPER= profileIdentifier;

            profileIdentifier = getter("fo_specialization");  // get the specialization of degree of Postgraduate applicants
            PdfData.FRESHER_PSTGRADEDU= profileIdentifier;
            PdfData.PSTGRADEDU= profileIdentifier;

            profileIdentifier = getter("fo_yoc"); // get the year of completion of degree of Postgraduate applicants
            PdfData.FRESHER_PSTGRADYOP= profileIdentifier;
            PdfData.PSTGRADYOP= profileIdentifier;

            profileIdentifier = getter("fo_university"); // get the university of completion of degree of Postgraduate applicants
            PdfData.FRESHER_PSTGRADUNI= profileIdentifier;
            PdfData.PSTGRADUNI= profileIdentifier;

            profileIdentifier = getter("fo_aggregate"); // get the aggregate score of degree of Postgraduate applicants
            PdfData.PSTGRADPER= profileIdentifier;
            PdfData.FRESHER_PSTGRADPER= profileIdentifier;

            profileIdentifier = getter("designation");  // get the designation of the user in his previous job
            PdfData.DESIGNAT= profileIdentifier;
            PdfData.FRESHER_DESIGNAT = profileIdentifier;

            profileIdentifier = getter("organisation"); // get the organisation of the user where he worked in his previous job
            PdfData.ORGANIZAT = profileIdentifier;
            PdfData.FRESHER_ORGANIZAT = profileIdentifier;
            PdfData.INTERNAT_ORGANIZATION_NAME_AND_LOCALITY = profileIdentifier;

            profileIdentifier = getter("started_from"); // get the start date of the work done by the user in his previous job
            PdfData.FRESHER_STWORKWIT = profileIdentifier;
            PdfData.STWORKWIT  = profileIdentifier;
            PdfData.INTERNAT_START_DATE = profileIdentifier;

            profileIdentifier = getter("worked_till"); // get the end date of the work done by the user in his previous job
            PdfData.STWORKTIL = profileIdentifier;
            PdfData.FRESHER_STWORKTIL = profileIdentifier;
            PdfData.INTERNAT_END_DATE = profileIdentifier;

            profileIdentifier = getter("job_profile"); // get the Job Profile of the user in his previous job
            PdfData.JOBPROFIL = profileIdentifier;
            PdfData.FRESHER_JOBPROFIL= profileIdentifier;

            profileIdentifier = getter("training_qualification"); // get the qualification obtained through the training program
            PdfData.INTERNAT_QUAL_AWARD = profileIdentifier;

            profileIdentifier = getter("training_organization"); //get the organisation of the training program
            // This overwrites the INTERNAT_ORGANIZATION_NAME_AND_LOCALITY value set from
            // "organisation" above, so the international field keeps the training organisation;
            // moving either block changes which value wins.
            PdfData.INTERNAT_ORGANIZATION_NAME_AND_LOCALITY = profileIdentifier;

            profileIdentifier = getter("training_description"); // get the description of the training program
            PdfData.INTERNAT_DESCRIPTION = profileIdentifier;

            profileIdentifier = getter("training_start_date");  // get the start date of the training program
            // This overwrites INTERNAT_START_DATE from "started_from" above, so the international
            // start date ends up as the training start date.
            PdfData.INTERNAT_START_DATE = profileIdentifier;

            profileIdentifier = getter("training_end_date");    // get the end date of the training program
            // This overwrites INTERNAT_END_DATE from "worked_till" above, so the international end
            // date ends up as the training end date.
            PdfData.INTERNAT_END_DATE = profileIdentifier;

            profileIdentifier = getter("communication_skills");   // get the communication skills of a person
            PdfData.INTERNAT_COMMUNI_SKILLS = profileIdentifier;

            profileIdentifier = getter("organizational_skills");  // get the organizational skills of a person
            PdfData.INTERNAT_ORGANIZAT_SKILLS = profileIdentifier;

            profileIdentifier = getter("job_related_skills"); // get the job-related skills of a person
            PdfData.INTERNAT_JOB_RELATED_SKILLS = profileIdentifier;

            profileIdentifier = getter("skills");   // get the key skills of a person
            PdfData.FRESHER_KEYSKILL = profileIdentifier;
            PdfData.KEYSKILL =  profileIdentifier;
            PdfData.INTERNAT_KEYSKILLS = profileIdentifier;

            profileIdentifier = getter("technical_skills");  //get the technical skills of a person
            PdfData.TECHSKIL= profileIdentifier;
            PdfData.FRESHER_TECHSKIL= profileIdentifier;
            PdfData.INTERNAT_TECH_SKILLS = profileIdentifier;

            profileIdentifier = getter("other_skills"); // get any other skills of a person
            PdfData.INTERNAT_OTHER_SKILLS = profileIdentifier;

            profileIdentifier = getter("additional_information"); //get any additional information of a person
            PdfData.INTERNAT_ADDITON_INFO = profileIdentifier;

            profileIdentifier = getter("annexes"); //get the annexes of the international resume
            PdfData.INTERNAT_ANNEXES = profileIdentifier;

            profileIdentifier = getter("acknowledgement");  // get the acknowledgement
            PdfData.ACKNOWL = profileIdentifier;
            PdfData.FRESHER_ACKNOWL = profileIdentifier;
            PdfData.INTERNAT_ACKNOWLEDGEMENT = profileIdentifier;

            profileIdentifier = getter("place"); // get the current location
            PdfData.CURRENTLO = profileIdentifier;
            PdfData.FRESHER_CURRENTLO  = profileIdentifier;

            Log.d(TAG,"Name of student = "+PdfData.NAMOFSTU);

        }
        catch (JSONException e) {
            Log.d(TAG, "JSON Exception in ON-POST-EXECUTE of PdfInitializer");
        }
    }



    // This method converts an Input Stream into a String
    public String convertInputStreamToString(InputStream inputStream) throws IOException {
        // No charset is given, so the platform default is used, which is UTF-8 on Android.
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line;
        String result = "";

        Log.d("ConvertInputStream"," "+bufferedReader.toString());

        // readLine strips line breaks, so a response like "[{" newline "\"a\":1}]" becomes
        // "[{\"a\":1}]". This still parses, because JSON strings cannot contain raw newlines.
        while((line = bufferedReader.readLine()) != null) {
            result += line;
        }

        if(inputStream != null) {   // Close the InputStream
            inputStream.close();
        }

        return result;

    }


    // This method takes in the parameter and returns its value as a String from the JSONObject.
    // It also provides validations such as the fetched must not be empty or equal to the String "null" or
    // Equal to the String "" (empty)
    public String getter(String param)
    {
        // The result depends on the key. A missing key throws inside the try and returns "nodata".
        // A JSON null reads back from getString as the text "null" and returns "". Any other value
        // is returned as it is.
        String profileIdentifier = "nodata";

        Log.d(TAG,"Parameter = "+param);

        try {

            // jsonObject must already be set, or this throws a NullPointerException that the catch
            // below does not handle. Here getter is only called after onPostExecute assigns
            // jsonObject.
            if (jsonObject.getString(param).isEmpty() || jsonObject.getString(param).equals("null") || jsonObject.getString(param) == null || (jsonObject.getString(param).equals(""))
                    || (jsonObject.getString(param).length() == 0)) {
                profileIdentifier = "";
                Log.d(TAG,"if true");
            } else {
                Log.d(TAG,"else true");
                profileIdentifier = jsonObject.getString(param);
            }
        }

        catch (JSONException e)
        {
            Log.d(TAG, "JSON Exception in GETTER , Param = " + param);
        }

        Log.d(TAG," RESULT = "+profileIdentifier );

     return profileIdentifier;
    }

}
