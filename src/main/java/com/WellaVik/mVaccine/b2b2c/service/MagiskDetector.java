/*
 * Counts how often any of the service's magiskStrings occur in the lines of a per-process file,
 * and reports a finding when that count is above one. The file path is built by formatting a
 * CheckRemoteOption string with this process's id. The class answers the check as an
 * IMvcIsolService binder stub, using the shared MvcIsolService.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption;
import com.solrelia.smartmedic.VLog;

import app.strings.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

final class MagiskDetector extends IMvcIsolService.Stub {

    /**
     * Supplies the magiskStrings list that each read line is checked against.
     */
    final MvcIsolService service;

    MagiskDetector(final MvcIsolService mvcIsolService) {
        this.service = mvcIsolService;
    }

    /**
     * 프로세스가 매직스크 사용한 흔적이 있는지 체크
     * @return boolean true - 사용자 루트 O, false - 사용자 루트 X
     */
    @Override
    public boolean isMagiskPresent()
    {
        boolean ret = false;
        String path = "";

        Integer pid = android.os.Process.myPid();
        // The format string receives the pid, so the path points at data for this process.
        path = String.format(CheckRemoteOption.get(""), pid);

        File maps = new File(path);

        int magiskMaps = 0;

        try
        {
            FileInputStream fi = new FileInputStream(maps);
            BufferedReader bi = new BufferedReader(new InputStreamReader(fi));


            String text = null;
            while( (text=bi.readLine()) != null )
            {
                // Counts hits, not lines: a line holding two different listed strings adds two.
                for(String magiskStr : service.magiskStrings) {
                    if (text.contains(magiskStr)) {
                        magiskMaps++;
                        VLog.d(MvcIsolService.TAG, StringDecoder.decode("") + magiskStr);
                    }
                }
            }

            bi.close();
            fi.close();

            VLog.d(MvcIsolService.TAG, CheckRemoteOption.get("")+magiskMaps);

            // A single hit is not enough. For example, one match leaves magiskMaps at 1 and
            // returns false, while two matches give 2 and return true.
            if (magiskMaps > 1) {
                ret = true;
                VLog.d(MvcIsolService.TAG, StringDecoder.decode(""));
            }

        }catch (IOException e){
            // Any read failure, including a missing file, is reported as no finding, so the method
            // returns false.
            VLog.d(MvcIsolService.TAG, StringDecoder.decode(""));
            e.printStackTrace();
            return ret;

        }

        VLog.d(MvcIsolService.TAG, CheckRemoteOption.get("")+ret);

        return ret;

    }
}
