package com.selvetra.ks;

public final class KSString
{

    /**
     * 해당 스트링을 원하는 캐릭터를 기준으로 쪼갠다.
     * @param origin 원본 문자열
     * @param tok    분할할 문자
     * @return  tok를 기준으로 분할된 원본문자열
     */
    public static String[] split(String origin, String tok)
    {
        String[] results;

        //예외처리
        if ( origin == null || origin.length() == 0 || tok == null || tok.length() == 0 ) return null;

        //(1) 분할 개수 얻기
        int cnt = 0;
        String tmpStr = origin;

        int idx;

        while( true )
        {
            idx = tmpStr.indexOf( tok );

            if ( idx == -1 ) break;
            else
            {

                ++cnt;
                tmpStr = tmpStr.substring( idx + tok.length(), tmpStr.length() );
            }
        }

        //마지막 부분 아닌 나머지 또 플러스 하나 더한다.
        ++cnt;

        // (2) 분할 개수만큼의 results[] 만들기
        results = new String[cnt];

        // (3) 원본스트링 분해 두번째부터 하나씩 뺸다. 끝까지
        int    resultsCnt = cnt;

        while ( resultsCnt > 0 )
        {
            //데이터 있는지 체크
            idx = origin.indexOf( tok );

            if ( idx == -1 )
            {
                //원본스트링안에 데이터가 없다. 더 이상 보낼 결과가 없다.

                //결과값에 나머지 부분만 넣어주고 끝냄
                --cnt;
                results[cnt] = origin;
                break;
            }
            else
            {
                results[cnt - resultsCnt] = origin.substring( 0, idx );
                origin = origin.substring( idx + tok.length(), origin.length() );
                --resultsCnt;
            }
        }
        // (4) 리턴
        return results;
    }



}
