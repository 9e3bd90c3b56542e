/*
 * Posts a JSON request body over HTTP or HTTPS and returns the response text, or null on failure,
 * recording an outcome in the code field instead of throwing. The URL is parsed, then a connection
 * is opened and treated as HTTPS if the cast succeeds, otherwise as plain HTTP. When hasCertPem is
 * set, an HTTPS connection is first made only to read the server's own certificate, and a second
 * connection then carries the POST. The Base64 certificate is merged as a certHash member at the
 * front of the response JSON.
 */
package com.seltavel.oscar.network;

import android.os.NetworkOnMainThreadException;
import android.util.Base64;

import com.seltavel.oscar.type.OSCARError;
import com.seltavel.oscar.util.OSCARLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

public class HTTP {

    /**
     * Holds the last outcome: an OSCARError code for failures, or the HTTP status once one has
     * been read. Each post call overwrites it, so it is state shared across calls on the same
     * instance.
     */
    private int code;

    public HTTP() {
        this.code = OSCARError.OSCAR_ERROR_SUCCESS.getCode();
    }

    /**
     * Joins the body's lines without line breaks. Returns null whenever an error code is set
     * before the body is read, when reading the body throws, or when hasCertPem is set and the
     * body is empty.
     */
    public String post(boolean hasCertPem, String strUrl, String req) {

        StringBuilder res = new StringBuilder();

        HttpURLConnection urlConnectionHttp = null;
        HttpsURLConnection urlConnectionHttps = null;

        OSCARLog.debug("HTTP POST : " + req);

        // Stays false for plain HTTP and decides which of the two connection variables every later
        // step uses.
        boolean isHttps = false;

        URL url;
        try {
            url = new URL(strUrl);
        } catch (Exception e) {
            if (e instanceof MalformedURLException) {
                this.code = OSCARError.OSCAR_ERROR_MALFORMED_URL.getCode();
            } else {
                this.code = OSCARError.OSCAR_ERROR_UNKNOWN.getCode();
                OSCARLog.debug(e.getMessage());
            }
            return null;
        }

        try {
            // An http URL yields a plain HttpURLConnection, so this cast throws ClassCastException
            // and control falls through to the plain-HTTP branch below.
            urlConnectionHttps = (HttpsURLConnection) url.openConnection();
            isHttps = true;
        } catch (ClassCastException e) {
            // not an HTTPS URL; a plain HTTP connection is opened below
        } catch (Exception e) {
            if (e instanceof IOException) {
                this.code = OSCARError.OSCAR_ERROR_BAD_NETWORK.getCode();
            } else if (e instanceof NetworkOnMainThreadException) {
                this.code = OSCARError.OSCAR_ERROR_ON_MAINTHREAD.getCode();
            } else {
                this.code = OSCARError.OSCAR_ERROR_UNKNOWN.getCode();
                OSCARLog.debug(e.getMessage());
            }
            return null;
        }

        if (!isHttps) {
            try {
                // A URL whose connection is not an HttpURLConnection at all fails this cast too
                // and ends as OSCAR_ERROR_UNKNOWN.
                urlConnectionHttp = (HttpURLConnection) url.openConnection();
            } catch (Exception e) {
                if (e instanceof IOException) {
                    this.code = OSCARError.OSCAR_ERROR_BAD_NETWORK.getCode();
                } else if (e instanceof NetworkOnMainThreadException) {
                    this.code = OSCARError.OSCAR_ERROR_ON_MAINTHREAD.getCode();
                } else {
                    this.code = OSCARError.OSCAR_ERROR_UNKNOWN.getCode();
                    OSCARLog.debug(e.getMessage());
                }
                return null;
            }
        }

        // With hasCertPem, res starts with the prefix { "certHash":" followed by the Base64
        // certificate and then ", . For a plain HTTP URL no certificate is fetched, so the hash
        // between the quotes stays empty.
        if (hasCertPem) {
            String sserverCert = null;

            res.append("{ \"certHash\":\"");
            if (urlConnectionHttps != null) {
                try {
                    // connect performs the TLS handshake, which makes the server's certificate
                    // chain available.
                    urlConnectionHttps.connect();
                } catch (Exception e) {
                    if (e instanceof IOException) {
                        this.code = OSCARError.OSCAR_ERROR_BAD_NETWORK.getCode();
                    } else if (e instanceof NetworkOnMainThreadException) {
                        this.code = OSCARError.OSCAR_ERROR_ON_MAINTHREAD.getCode();
                    } else {
                        this.code = OSCARError.OSCAR_ERROR_UNKNOWN.getCode();
                        OSCARLog.debug(e.getMessage());
                    }
                    return null;
                }

                // Reset to success so the check after disconnect can tell whether reading the
                // certificate failed.
                this.code = OSCARError.OSCAR_ERROR_SUCCESS.getCode();
                try {
                    X509Certificate cert = (X509Certificate) urlConnectionHttps.getServerCertificates()[0];

                    // NO_WRAP keeps the Base64 text on one line so it can sit inside a JSON string
                    // value.
                    sserverCert = Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP);
                    res.append(sserverCert);
                } catch (SSLPeerUnverifiedException | CertificateEncodingException e) {
                    this.code = OSCARError.OSCAR_ERROR_FAILED_TO_GET_SERVERCERT.getCode();
                } catch (Exception e) {
                    this.code = OSCARError.OSCAR_ERROR_UNKNOWN.getCode();
                    OSCARLog.debug(e.getMessage());
                }
                // This connection only served to read the certificate. It is closed and a fresh
                // one opened for the POST, because an HttpURLConnection that has already connected
                // cannot change its request method.
                urlConnectionHttps.disconnect();
                if (this.code != OSCARError.OSCAR_ERROR_SUCCESS.getCode()) {
                    return null;
                }
            }
            res.append("\",");
        }

        try {
            if (isHttps) {
                // HTTPS always gets a new connection here, whether or not the certificate step
                // ran. The plain HTTP connection opened earlier is reused, since nothing has
                // connected it yet.
                urlConnectionHttps = (HttpsURLConnection) url.openConnection();
                urlConnectionHttps.setRequestMethod("POST");
            } else {
                if (urlConnectionHttp != null) {
                    urlConnectionHttp.setRequestMethod("POST");
                }
            }
        } catch (Exception e) {
            if (e instanceof IOException) {
                this.code = OSCARError.OSCAR_ERROR_BAD_NETWORK.getCode();
            } else if (e instanceof NetworkOnMainThreadException) {
                this.code = OSCARError.OSCAR_ERROR_ON_MAINTHREAD.getCode();
            } else {
                this.code = OSCARError.OSCAR_ERROR_UNKNOWN.getCode();
                OSCARLog.debug(e.getMessage());
            }
            return null;
        }

        if (isHttps) {
            urlConnectionHttps.setDoOutput(true);
            urlConnectionHttps.setAllowUserInteraction(true);
            // Both branches send the same JSON headers. doOutput must be set before
            // getOutputStream so the request carries a body.
            urlConnectionHttps.setRequestProperty("Content-type", "application/json");
            urlConnectionHttps.setRequestProperty("Accept", "application/json");
        } else {
            if (urlConnectionHttp != null) {
                urlConnectionHttp.setDoOutput(true);
                urlConnectionHttp.setAllowUserInteraction(true);
                urlConnectionHttp.setRequestProperty("Content-type", "application/json");
                urlConnectionHttp.setRequestProperty("Accept", "application/json");
            }
        }

        String message = null;
        try {
            DataOutputStream wr = null;
            if (isHttps) {
                wr = new DataOutputStream(urlConnectionHttps.getOutputStream());
            } else {
                if (urlConnectionHttp != null) {
                    wr = new DataOutputStream(urlConnectionHttp.getOutputStream());
                }
            }
            // writeBytes sends only the low eight bits of each char, so req must hold single-byte
            // characters such as ASCII to arrive unchanged.
            wr.writeBytes(req);
            wr.flush();
            wr.close();

            if (isHttps) {
                // From here, code holds the HTTP status instead of an OSCARError value, unless a
                // later exception replaces it.
                this.code = urlConnectionHttps.getResponseCode();
            } else {
                if (urlConnectionHttp != null) {
                    this.code = urlConnectionHttp.getResponseCode();
                }
            }

            OSCARLog.debug("HTTP CODE = " + this.code);
            BufferedReader reader = null;
            InputStreamReader inputStreamReader = null;
            if (isHttps) {
                // For error statuses of 400 and above, getInputStream throws an IOException. Such
                // responses therefore end in the catch below with code set to a network error and
                // a null result.
                inputStreamReader = new InputStreamReader(urlConnectionHttps.getInputStream(), "UTF-8");
            } else {
                if (urlConnectionHttp != null) {
                    inputStreamReader = new InputStreamReader(urlConnectionHttp.getInputStream(), "UTF-8");
                }
            }

            if (this.code == 200 || this.code == 201) {
                reader = new BufferedReader(inputStreamReader);
            } else {
                reader = new BufferedReader(inputStreamReader);
            }

            String line;
            StringBuffer buff = new StringBuffer();
            // readLine strips line terminators, so a multi-line body is joined into one line.
            while ((line = reader.readLine()) != null) {
                buff.append(line);
            }

            if (hasCertPem) {
                if (buff.toString().length() > 0) {
                    // substring(1) drops the body's first character, expected to be the opening
                    // brace of a JSON object, so its members follow the certHash member. For
                    // example, hash QUJD and body {"ok":1} give { "certHash":"QUJD","ok":1}.
                    message = res.append(buff.toString().substring(1)).toString();
                }
            } else {
                message = buff.toString();
            }

            OSCARLog.debug("HTTP MESSAGE : " + message);
            reader.close();
        } catch (NetworkOnMainThreadException e) {
            this.code = OSCARError.OSCAR_ERROR_ON_MAINTHREAD.getCode();
        } catch (IOException e) {
            // Android rejects plain HTTP when cleartext traffic is not permitted and reports it
            // with this message text. The code matches that text to set a distinct error code.
            if(e.getMessage() != null && e.getMessage().contains("Cleartext HTTP traffic")) {
                this.code = OSCARError.OSCAR_ERROR_CLEARTEXT_NOT_PERMITTED.getCode();
            } else {
                this.code = OSCARError.OSCAR_ERROR_BAD_NETWORK.getCode();
            }
        } catch (Exception e) {
            this.code = OSCARError.OSCAR_ERROR_UNKNOWN.getCode();
            OSCARLog.debug(e.getMessage());
        }

        // Reached after every outcome of the request block, since all of its exceptions are
        // caught, so the POST connection is released.
        if (isHttps) {
            urlConnectionHttps.disconnect();
        } else {
            if (urlConnectionHttp != null) {
                urlConnectionHttp.disconnect();
            }
        }
        return message;
    }
}
