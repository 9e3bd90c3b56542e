/*
 * Decompresses a byte block into text through a chain of stages: a header of variable-length
 * numbers, two adaptively modelled arithmetic-coded streams, a merge of those streams, expansion
 * of zero runs, an inverse move-to-front, and an inverse Burrows–Wheeler transform, after which
 * the bytes are read as EUC-KR. The public entry converts signed bytes to 0–255 ints and calls
 * decodeBlock, which drives every stage and leaves its result in the static decodedText. The input
 * cursor and working arrays are static fields, so each call resets decodedText and inputPos before
 * use. Each arithmetic decoder keeps its state in an 18-slot int array shared by initCoderState,
 * readBitValue, decodeSymbol and readBit, paired with a StatisticModel kept by initModel,
 * resetModel and updateModel.
 */
package kr.co.solledor.sasapi.sga;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import kr.co.solledor.sasapi.common.Logger;

public class SGAAlgorithm {

    /**
     * Set only when the decoded text contains "B|A"; otherwise it stays null, which the entry
     * method then returns.
     */
    private static String decodedText;      // 디코딩 결과 저장

    /**
     * Symbols from the first stream, later rewritten in place into merged codes.
     */
    private static int[] firstCodes;        // 첫 번째 디코딩 코드
    /**
     * Symbols from the second stream, consumed in order wherever a first-stream symbol is 0.
     */
    private static int[] secondCodes;       // 두 번째 디코딩 코드
    /**
     * Holds move-to-front indexes after run expansion, then symbols after the move-to-front
     * inverse, then the recovered text after the inverse BWT.
     */
    private static int[] bwtBuffer;         // BWT 디코딩용 버퍼
    /**
     * Cursor into the unsigned input, shared by readNumber and the payload copies in decodeBlock.
     */
    private static int inputPos;            // 입력 데이터 현재 위치

    /**
     * Returns null for an empty array or when decoding does not yield text containing "B|A";
     * otherwise returns the decoded string. decodedText is cleared first, so a failed call never
     * returns an earlier result.
     */
    public static String VEDecompressHardtackCodeArrayArray(byte[] raw ,int dic)
    {
        int size = raw.length;
        int[] data = new int[size];

        // signed 바이트를 unsigned로 변환
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] < 0) {
                // Masking maps -128..-1 to 128..255; for example, byte -1 becomes 255.
                data[i] = raw[i] & 0xff;
            } else {
                data[i] = (int) raw[i];
            }
        }

        if(size > 0)
        {
            SGAAlgorithm.decodedText = null;
            decodeBlock(data, size);

            if (SGAAlgorithm.decodedText != null) {
                return SGAAlgorithm.decodedText;
            } else {
                return null;
            }
        } else {
            return null;
        }

        
    }

    /**
     * Maps a model index to its symbol; indexes run from 1 to symbolCount, and index 1 starts as
     * symbol 0. An index beyond symbolCount + 1 is logged, and the array read follows regardless.
     */
    private static int lookupSymbol(StatisticModel model, int symbol) {
        if (symbol > model.symbolCount + 1) {
            Logger.log("***** OutOfIndex StatisticModel Symbol Table ****\n");
        }
        return model.indexToSymbol[symbol];
    }

    /**
     * Reads a big-endian number in 7-bit groups, where a byte of 128 or more means another byte
     * follows. Example: 0x81 0x05 gives 1 after the first byte (129 − 128), then 5 + (1 << 7) =
     * 133. Returns −1 if the input ends mid-number.
     */
    private static int readNumber(int[] ptr) {
        int index;
        int number = 0;

        do {
            if (inputPos >= ptr.length) {
                return -1;
            }
            index = ptr[inputPos];
            inputPos++;
            number = (ptr[inputPos - 1] + (number << 7));
            if (index >= 128) {
                number -= 128;    // 상위 비트는 다음 바이트가 이어짐을 뜻함
            }
        } while (index >= 128);

        return number;
    }

    /**
     * Always returns 0; success shows only through decodedText. The header's eight numbers are:
     * params[0] (must be positive, later overwritten with the expanded length); params[1], the BWT
     * start row; params[2] and params[3], the first stream's alphabet size and symbol count;
     * params[4], its byte length; params[5], params[6] and params[7], the same for the second
     * stream.
     */
    private static int decodeBlock(int[] inputData, int size) {
     
        try {
            int firstDataSize = size;
            int mtfLastIndex = 0;

            inputPos = 0;    // 입력 위치 초기화

            // 디코딩용 빈도 모델 초기화
            StatisticModel model1 = new StatisticModel();
            StatisticModel model2 = new StatisticModel();

            // 디코딩 파라미터 저장 배열
            int[] params = new int[8];
            int[] coderState1 = new int[18];
            int[] coderState2 = new int[18];

            // 배열 초기화
            Arrays.fill(coderState1, 0);
            Arrays.fill(coderState2, 0);
            Arrays.fill(params, 0);

            // 블록 파라미터 읽기
            params[0] = readNumber(inputData);
            // A zero, negative or truncated first or second number ends decoding with no result.
            if (params[0] > 0) {
                params[1] = readNumber(inputData);
                if (params[1] > 0) {
                    params[2] = readNumber(inputData);
                    params[3] = readNumber(inputData);
                    params[4] = readNumber(inputData);
                    params[5] = readNumber(inputData);
                    params[6] = readNumber(inputData);
                    params[7] = readNumber(inputData);

                    // Rejects negative fields and lengths that overrun the remaining input before
                    // any array is sized from them.
                    if (!hasValidHeader(params, firstDataSize)) {
                        return 0;
                    }

                    if (params[4] + params[7] <= firstDataSize) {
                        int[] firstData = new int[params[4]];
                        int[] secondData = new int[params[7]];

                        // 인코딩된 데이터 복사
                        for (int i = 0; i < params[4]; ++i) {
                            // The first payload starts right after the header, and the second
                            // follows it directly.
                            firstData[i] = inputData[inputPos];
                            inputPos++;
                        }
                        for (int i = 0; i < params[7]; ++i) {
                            secondData[i] = inputData[inputPos];
                            inputPos++;
                        }

                        // 첫 번째 엔트로피 디코딩
                        initCoderState(coderState1, params[3], params[2]);
                        // 127 is passed as the model's frequency limit; the alphabet size comes
                        // from params[2]. Once the total would reach the limit, updateModel halves
                        // every count.
                        int alphabetSize = 127;
                        initModel(model1, params[2], alphabetSize);
                        // Slot 17 is the payload byte count at which readBit stops reading; it
                        // must be set after initCoderState, which zeroes every slot.
                        coderState1[17] = params[4];
                        resetModel(model1);
                        resetBitState(coderState1);
                        // Primes the code value with the first 16 bits and opens the interval at
                        // 0..65535.
                        readBitValue(coderState1, firstData);

                        // Sized at twice the number of symbols the loop decodes; slot 15 is the
                        // write index.
                        SGAAlgorithm.firstCodes = new int[coderState1[0] * 2];
                        int bufferSize = coderState1[0] * 2;

                        // 첫 번째 코드 디코딩
                        if (coderState1[0] > 0) {
                            int cnt = 0;
                            do {
                                int symbol = decodeSymbol(coderState1, model1, firstData);
                                int decoded = lookupSymbol(model1, symbol);

                                if (coderState1[15] >= bufferSize) {
                                    // 배열 크기 두 배로 확장
                                    int[] temp = Arrays.copyOf(SGAAlgorithm.firstCodes, bufferSize);
                                    bufferSize <<= 1;
                                    SGAAlgorithm.firstCodes = new int[bufferSize];
                                    SGAAlgorithm.firstCodes = Arrays.copyOf(temp, bufferSize);
                                }

                                SGAAlgorithm.firstCodes[coderState1[15]++] = decoded;
                                // The model adapts after each symbol, so every later symbol is
                                // decoded against the updated counts.
                                updateModel(model1, symbol);
                                ++cnt;
                            } while (cnt < coderState1[0]);
                        }

                        // 두 번째 코드 디코딩
                        mtfLastIndex = coderState1[15];
                        releaseModel(model1);

                        // When params[6] is 0, no second stream is decoded, and any 0 code in the
                        // first stream then depends on whatever secondCodes holds.
                        if (params[6] > 0) {
                            initCoderState(coderState2, params[6], params[5]);
                            // 16383 is the second model's frequency limit; its alphabet size is
                            // params[5].
                            alphabetSize = 16383;
                            initModel(model2, params[5], alphabetSize);
                            coderState2[17] = params[7];
                            resetModel(model2);
                            resetBitState(coderState2);
                            readBitValue(coderState2, secondData);

                            SGAAlgorithm.secondCodes = new int[coderState2[0] * 2];
                            int secondBufferSize = coderState2[0] * 2;

                            if (coderState2[0] > 0) {
                                int cnt = 0;
                                do {
                                    int symbol = decodeSymbol(coderState2, model2, secondData);
                                    int decoded = lookupSymbol(model2, symbol);

                                    if (coderState2[15] >= secondBufferSize) {
                                        // 배열 크기 두 배로 확장
                                        int[] temp = Arrays.copyOf(SGAAlgorithm.secondCodes, secondBufferSize);
                                        secondBufferSize <<= 1;
                                        SGAAlgorithm.secondCodes = new int[secondBufferSize];
                                        SGAAlgorithm.secondCodes = Arrays.copyOf(temp, secondBufferSize);
                                    }


                                    SGAAlgorithm.secondCodes[coderState2[15]++] = decoded;
                                    updateModel(model2, symbol);
                                    ++cnt;
                                } while (cnt < coderState2[0]);
                            }

                            releaseModel(model2);
                        }

                        // 코드 결합
                        int bLowMask = params[2];
                        int[] coutArray = SGAAlgorithm.secondCodes;
                        int nCIdx = 0;

                        for (int i = 0; i < mtfLastIndex; ++i) {
                            if (SGAAlgorithm.firstCodes[i] != 0) {
                                SGAAlgorithm.firstCodes[i] = SGAAlgorithm.firstCodes[i] - 1;
                            } else {
                                // Running out of second codes abandons the block with decodedText
                                // still null.
                                if (coutArray == null || nCIdx >= coutArray.length) {
                                    return 0;
                                }
                                SGAAlgorithm.firstCodes[i] = coutArray[nCIdx] + bLowMask - 1;
                                nCIdx++;
                            }
                        }

                        // BWT 역변환 준비
                        int bwtPos = 0, actualSize = mtfLastIndex * 2;
                        // Starts at twice the code count and doubles when zero runs grow past it.
                        SGAAlgorithm.bwtBuffer = new int[actualSize];

                        if (mtfLastIndex > 0) {
                            int nCurIdx = 0, nCode = 0;

                            // Run expansion: codes 0 and 1 are run digits, a code of 255 or more
                            // is a two-code escape, and any other code c emits index c − 1.
                            mainLoop:
                            do {
                                nCode = SGAAlgorithm.firstCodes[nCurIdx];
                                boolean skipZeros = false;

                                // A run of 0/1 codes forms a count read most-significant digit
                                // first, with digit 0 worth 1 and digit 1 worth 2. Codes 0,1 give
                                // 1, then 1·2 + 2 = 4 zero indexes.
                                if (SGAAlgorithm.firstCodes[nCurIdx] == 0 || nCode == 1) {
                                    int zeroCount = 0;
                                    do {
                                        zeroCount = zeroCount << 1;
                                        if (nCode == 0) {
                                            zeroCount = zeroCount + 1;
                                        } else if (nCode == 1) {
                                            zeroCount = zeroCount + 2;
                                        }
                                        nCurIdx++;
                                        if (nCurIdx >= mtfLastIndex) break;
                                        nCode = SGAAlgorithm.firstCodes[nCurIdx];
                                    } while (SGAAlgorithm.firstCodes[nCurIdx] == 0 || nCode == 1);

                                    // Steps back so the increment after the run lands on the first
                                    // non-run code. If the run reached the end, that increment
                                    // reaches mtfLastIndex and ends the loop.
                                    nCurIdx--;

                                    // Left shifts on a long run can overflow the count to zero or
                                    // below; such a run emits nothing.
                                    if (zeroCount <= 0) {
                                        ++nCurIdx;
                                        if (nCurIdx >= mtfLastIndex) break;
                                        continue;
                                    }

                                    int k = 0;
                                    do {
                                        if (bwtPos >= actualSize) {
                                            // 배열 크기 두 배로 확장
                                            int[] temp = Arrays.copyOf(SGAAlgorithm.bwtBuffer, actualSize);
                                            actualSize <<= 1;
                                            SGAAlgorithm.bwtBuffer = new int[actualSize];
                                            
                                            for(int i=0; i<temp.length; i++) {
                                                SGAAlgorithm.bwtBuffer[i] = temp[i];
                                            }
                                                        
                                            
                                        }

                                        if (SGAAlgorithm.bwtBuffer == null) {
                                            bwtPos = -5;
                                            break mainLoop;
                                        }

                                        SGAAlgorithm.bwtBuffer[bwtPos] = 0;
                                        ++bwtPos;
                                        ++k;
                                    } while (k < zeroCount);

                                    nCurIdx++;
                                    if (nCurIdx >= mtfLastIndex) break;
                                    // Skips single-code handling, so the next pass reads the code
                                    // after the run.
                                    skipZeros = true;
                                }

                                if (!skipZeros) {
                                    // A code of 255 or more consumes the following code too. A
                                    // nonzero follower gives −1 and a zero follower gives −2,
                                    // later read as indexes 255 and 254.
                                    if (nCode >= 255) {
                                        ++nCurIdx;

                                        if (SGAAlgorithm.firstCodes[nCurIdx] != 0) {
                                            if (bwtPos >= actualSize) {
                                                // 배열 크기 두 배로 확장
                                                int[] temp = Arrays.copyOf(SGAAlgorithm.bwtBuffer, actualSize);
                                                actualSize <<= 1;
                                                SGAAlgorithm.bwtBuffer = new int[actualSize];
                                                
                                                for(int i=0; i<temp.length; i++) {
                                                    SGAAlgorithm.bwtBuffer[i] = temp[i];
                                                }     
                                            }

                                            if (SGAAlgorithm.bwtBuffer == null) {
                                                bwtPos = -5;
                                                break mainLoop;
                                            }
                                            SGAAlgorithm.bwtBuffer[bwtPos] = -1;
                                            ++bwtPos;
                                        } else {
                                            if (bwtPos >= actualSize) {
                                                // 배열 크기 두 배로 확장
                                                int[] temp = Arrays.copyOf(SGAAlgorithm.bwtBuffer, actualSize);
                                                actualSize <<= 1;
                                                SGAAlgorithm.bwtBuffer = new int[actualSize];
                                                
                                                for(int i=0; i<temp.length; i++) {
                                                    SGAAlgorithm.bwtBuffer[i] = temp[i];
                                                }     
                                            }

                                            if (SGAAlgorithm.bwtBuffer == null) {
                                                bwtPos = -5;
                                                break mainLoop;
                                            }

                                            SGAAlgorithm.bwtBuffer[bwtPos] = -2;
                                            ++bwtPos;
                                        }
                                    } else {
                                        // Codes 2..254 become indexes 1..253; index 0 comes only
                                        // from runs.
                                        --nCode;
                                        if (bwtPos >= actualSize) {
                                            // 배열 크기 두 배로 확장
                                            int[] temp = Arrays.copyOf(SGAAlgorithm.bwtBuffer, actualSize);
                                            actualSize <<= 1;
                                            SGAAlgorithm.bwtBuffer = new int[actualSize];
                                            
                                            for(int i=0; i<temp.length; i++) {
                                                SGAAlgorithm.bwtBuffer[i] = temp[i];
                                            }     
                                        }

                                        if (SGAAlgorithm.bwtBuffer == null) {
                                            bwtPos = -5;
                                            break mainLoop;
                                        }
                                        SGAAlgorithm.bwtBuffer[bwtPos] = nCode;
                                        ++bwtPos;
                                    }

                                    ++nCurIdx;
                                    if (nCurIdx >= mtfLastIndex) break;
                                }
                            } while (true);
                        }

                        // 디코딩 완료
                        params[0] = bwtPos;
                        if (bwtPos != -5) {
                            // Inverse move-to-front over a 256-entry table. A symbol fetched at
                            // index m > 1 moves to slot 1, not the front; a symbol at slot 1 swaps
                            // with slot 0; index 0 leaves the table unchanged. Example from the
                            // identity table: index 3 outputs 3 and gives 0,3,1,2; index 1 then
                            // outputs 3 and gives 3,0,1,2.
                            int[] mtf = new int[256];
                            for (int i = 0; i < 256; i++) mtf[i] = i;

                            // v는 항상 mtf[1]의 값을 유지
                            int k, v = mtf[1];
                            k = 0;

                            if (bwtPos > 0) {
                                do {
                                    int m = SGAAlgorithm.bwtBuffer[k] == -1 ? 255 : (SGAAlgorithm.bwtBuffer[k] == -2 ? 254 : SGAAlgorithm.bwtBuffer[k]);
                                    // Indexes outside 0..255 abandon the block.
                                    if (m < 0 || m >= mtf.length) {
                                        return 0;
                                    }
                                    SGAAlgorithm.bwtBuffer[k] = mtf[m];
                                    if (m > 1) {
                                        int pm = m - 1;
                                        // Shifts slots 1..m−1 up by one, overwriting slot m, whose
                                        // symbol was already saved.
                                        do {
                                            mtf[m] = mtf[m - 1];
                                            m = m - 1;
                                            pm = pm - 1;
                                        } while (pm != 0);
                                        mtf[1] = SGAAlgorithm.bwtBuffer[k];
                                        v = SGAAlgorithm.bwtBuffer[k];
                                    } else if (m == 1) {
                                        mtf[1] = mtf[0];
                                        mtf[0] = v;
                                        v = mtf[1];
                                    }
                                    ++k;
                                } while (k < bwtPos);
                            }

                            // The inverse BWT works on N + 1 entries: the N symbols shifted up by
                            // one, so 0 can serve as an end marker that sorts before all of them.
                            int BWTBlockSize = params[0];
                            int OriginalBlockIndex = params[1];
                            int[] buffer = new int[(BWTBlockSize + 1) * 4];

                            int j;
                            j = BWTBlockSize;

                            // 심볼을 한 칸 뒤로 밀어 1씩 더해 복사
                            if (BWTBlockSize > 0) {
                                // Fills buffer[1..N] with symbol + 1, leaving slot 0 free.
                                int n = BWTBlockSize;
                                do {
                                    buffer[j--] = SGAAlgorithm.bwtBuffer[n - 1] + 1;
                                    n = n - 1;
                                } while (n > 0);
                            }

                            // Guards the marker swap below against a start row beyond the buffer.
                            if (OriginalBlockIndex + 1 >= buffer.length) {
                                return 0;
                            }

                            // Moves the entry at params[1] + 1 to slot 0 and puts the 0 marker in
                            // its place.
                            buffer[0] = buffer[OriginalBlockIndex + 1];
                            buffer[OriginalBlockIndex + 1] = 0;

                            // m counts each value, m2 becomes the start of each value's range in
                            // sorted order, and l maps each position to the sorted position of the
                            // same occurrence; 1028 slots cover values 0..256.
                            int[] m = new int[1028];
                            int[] l = new int[((BWTBlockSize + 1) << 2) ];
                            int[] m2 = new int[1028];

                            if (BWTBlockSize + 1 > 0) {
                                k = BWTBlockSize + 1;
                                j = 0;
                                do {
                                    ++m[buffer[j]];
                                    ++j;
                                    k = k - 1;
                                } while (k != 0);
                            }

                            // 256개 심볼의 누적 빈도
                            m2[0] = 0;
                            // m2[j] sums the counts of values below j, for j up to 256. For
                            // example, counts 1, 2, 1 for values 0, 1, 2 give starts 0, 1, 3.
                            k = 0;
                            j = 1;
                            do {
                                m2[j] = m[k] + m2[j - 1];
                                ++k;
                                ++j;
                            } while (k < 256);

                            if (BWTBlockSize + 1 > 0) {
                                k = BWTBlockSize + 1;
                                j = 0;
                                do {
                                    // Each occurrence takes the next slot of its value's range,
                                    // building the rank mapping followed during reconstruction.
                                    l[j] = m2[buffer[j]];
                                    ++j;
                                    ++m2[buffer[j - 1]];
                                    k = k - 1;
                                } while (k != 0);
                            }

                            // Walks the rank mapping from the marker's row, writing symbols
                            // backwards from index N − 1 down to 0. The first step lands on the
                            // marker itself, so nothing is stored for it.
                            if (BWTBlockSize + 1 > 0) {
                                k = 1;
                                j = BWTBlockSize;
                                int l2 = OriginalBlockIndex + 1;
                                do {
                                    if (k > 1) {
                                        // Takes the +1 offset back off the stored symbol.
                                        SGAAlgorithm.bwtBuffer[j] = (int) (buffer[l2] & 0xff) - 1;
                                    }
                                    ++k;
                                    l2 = l[l2];
                                    j = j - 1;
                                } while (k <= BWTBlockSize + 1);
                            }
                            
                            // Each value becomes one char, ISO-8859-1 turns each char back into
                            // its byte, and the bytes are then read as EUC-KR.
                            char[] fC = new char[params[0]];
                            for (int idx = 0; idx < params[0]; idx++) {
                                fC[idx] = (char) SGAAlgorithm.bwtBuffer[idx];
                            }

                            String temp = new String(fC);
                            byte[] ch = temp.getBytes("iso-8859-1");

                            String result = new String(ch,"euc-kr");

                            // Text lacking "B|A" counts as a failed decode and leaves decodedText
                            // null.
                            if (result.indexOf("B|A") == -1) { 
                                Logger.log("reverseBwtTransform 실패!");
                            } else {
                                Logger.log("reverseBwtTransform 성공!");
                                decodedText = result;
                            }
                             

                            // The code arrays are dropped after each block; bwtBuffer is kept
                            // until the next call replaces it.
                            SGAAlgorithm.firstCodes = null;
                        } else {
                            if (SGAAlgorithm.firstCodes != null) {
                                SGAAlgorithm.firstCodes = null;
                            }

                            if (SGAAlgorithm.secondCodes == null) {
                                return 0;
                            }
                        }

                        SGAAlgorithm.secondCodes = null;
                        return 0;
                    }
                }
            }

            
           
           
        } catch (UnsupportedEncodingException e) {
			// Reached if a named charset is unsupported; decodedText then stays null.
			e.printStackTrace();
		}
        
        return 0;
    }

    /**
     * Every field must be non-negative. The two payload lengths must fit in the input left after
     * the header, summed as long so a large pair cannot wrap. Counts and alphabet sizes must stay
     * below Integer.MAX_VALUE / 2, so the doubled array sizes in decodeBlock and initModel stay
     * within int range.
     */
    private static boolean hasValidHeader(int[] params, int dataSize) {
        for (int p : params) {
            if (p < 0) {
                return false;
            }
        }
        if ((long) params[4] + params[7] > (long) dataSize - inputPos) {
            return false;
        }
        if (params[3] > Integer.MAX_VALUE / 2 || params[6] > Integer.MAX_VALUE / 2) {
            return false;
        }
        return params[2] < Integer.MAX_VALUE / 2 && params[5] < Integer.MAX_VALUE / 2;
    }

    /**
     * Decodes one symbol with 16-bit arithmetic coding: slot 7 is low, slot 8 is high, slot 10 is
     * the code value, and slots 4, 5 and 6 are the quarter, half and three-quarter points. cumFreq
     * falls from totalFreq at index 0 to 0 at the last index, so the returned index is the
     * smallest one whose cumFreq is not above the scaled value.
     */
    private static int decodeSymbol(int[] cs, StatisticModel m, int[] pData) {
        int nSymCnt = 1;
        int nScale = cs[8] - cs[7] + 1;
        // Example: low 0, high 65535, code 32768, total 128 gives (32769·128 − 1)/65536 = 64.
        int value = (((cs[10] - cs[7] + 1) * m.totalFreq) - 1) / nScale;

        // 누적 빈도로 심볼 위치 탐색
        if (m.cumFreq[1] > value) {
            do {
                ++nSymCnt;
            } while (m.cumFreq[nSymCnt] > value);
        }

        // High is narrowed before low changes, because both are computed from the old low.
        cs[8] = (m.cumFreq[nSymCnt - 1] * nScale) / m.totalFreq + cs[7] - 1;
        cs[7] += (nScale * m.cumFreq[nSymCnt]) / m.totalFreq;

        // 구간 재정규화
        do {
            if (cs[8] < cs[5]) {
                cs[8] = (cs[8] << 1) + 1;
                cs[7] = (cs[7] << 1);
                cs[10] = (cs[10] << 1) + readBit(cs, pData);
            } else if (cs[7] >= cs[5]) {
                cs[10] -= cs[5];
                cs[7] -= cs[5];
                cs[8] -= cs[5];
                cs[8] = (cs[8] << 1) + 1;
                cs[7] = (cs[7] << 1);
                cs[10] = (cs[10] << 1) + readBit(cs, pData);
            } else if (cs[7] < cs[4] || cs[8] >= cs[6]) {
                break;
            } else {
                cs[10] -= cs[4];
                cs[7] -= cs[4];
                cs[8] -= cs[4];
                cs[8] = (cs[8] << 1) + 1;
                cs[7] = (cs[7] << 1);
                cs[10] = (cs[10] << 1) + readBit(cs, pData);
            }
        } while (true);

        return nSymCnt;
    }

    /**
     * Loads the first cs[2] = 16 bits into the code value and opens the interval at 0..cs[3]. It
     * must follow resetBitState and come before the first decodeSymbol.
     */
    private static int readBitValue(int[] cs, int[] pData) {
        cs[10] = 0;
        if (cs[2] > 0) {
            int k = 0;
            do {
                cs[10] = (cs[10] << 1) + readBit(cs, pData);
                k = k + 1;
            } while (k < cs[2]);
        }

        cs[7] = 0;
        cs[8] = cs[3];
        return cs[3];
    }
    
    /**
     * Gives every symbol a count of 1 and maps symbol i to index i + 1, so cumFreq[i] =
     * symbolCount − i and totalFreq = symbolCount. freq[0] is set above maxFreq, so the upward
     * search in updateModel always stops at index 1.
     */
    private static StatisticModel resetModel(StatisticModel m) {
        int s = m.symbolCount;
        int symbol = 0;

        for (symbol = 0; symbol < s; ++symbol) {
            m.symbolToIndex[symbol] = symbol + 1;
            m.indexToSymbol[symbol + 1] = symbol;
        }

        for (symbol = 0; symbol <= s; ++symbol) {
            m.freq[symbol] = 1;
            m.cumFreq[symbol] = (m.symbolCount & 0xffff) - symbol;
        }

        m.freq[0] = (m.maxFreq & 0xffff) + 1;
        m.totalFreq = m.cumFreq[0];
        return m;
    }

    /**
     * Takes the alphabet size first and the frequency limit second. Allocates cumFreq and freq at
     * twice alphabet + 1 and both maps at alphabet + 1, then resets the counts.
     */
    private static void initModel(StatisticModel m, int asize, int maxf) {
        m.maxFreq = maxf;
        m.symbolCount = asize;
        m.increment = 1;
        m.totalFreq = 0;
        m.cumFreq = new int[(asize + 1) << 1];
        m.freq = new int[(asize + 1) << 1];
        m.symbolToIndex = new int[(asize + 1)];
        m.indexToSymbol = new int[(asize + 1)];
        Arrays.fill(m.cumFreq, 0);
        Arrays.fill(m.freq, 0);
        Arrays.fill(m.symbolToIndex, 0);
        Arrays.fill(m.indexToSymbol, 0);
        resetModel(m);
    }

    /**
     * Slot meanings used elsewhere: 0 symbols to decode, 2 code bits, 3 top, 4/5/6 quarter points,
     * 7 low, 8 high, 10 code value, 11 current byte, 12 bits left in it, 13 reads past the end, 15
     * symbols written, 16 next byte index, 17 payload length.
     */
    private static int[] initCoderState(int[] cs, int symbolCount, int alphabetSize) {
        cs[0] = symbolCount;
        cs[1] = alphabetSize;
        cs[2] = 16;
        cs[3] = 65535;
        cs[4] = 16384;
        cs[5] = 32768;
        cs[6] = 49152;
        cs[7] = 0;
        cs[8] = 0;
        cs[9] = 0;
        cs[10] = 0;
        cs[11] = 0;
        cs[12] = 0;
        cs[13] = 0;
        cs[14] = 0;
        cs[15] = 0;
        cs[16] = 0;
        cs[17] = 0;
        return cs;
    }

    /**
     * Returns bits least-significant first from each byte. Past the payload end it counts overrun
     * reads in slot 13; slot 11 has already been shifted to zero by then, so every such bit is 0.
     */
    private static int readBit(int[] cs, int[] pData) {
        int result = 0;

        if (cs[12] != 0) {
            result = cs[11];
            cs[11] >>= 1;
            cs[12] -= 1;
            return (result & 0x1);
        } else if (cs[16] < cs[17]) {
            cs[11] = pData[cs[16]];
            cs[16] += 1;
            cs[12] = 8;
            result = cs[11];
            cs[11] >>= 1;
            cs[12] -= 1;
            return (result & 0x1);
        } else {
            cs[13] += 1;
            if (cs[13] > cs[2] - 2) {
                return 0;
            } else {
                cs[12] = 8;
                result = cs[11];
                cs[11] >>= 1;
                cs[12] -= 1;
                return (result & 0x1);
            }
        }
    }

    /**
     * Drops the model's arrays; the model must be initialised again before any further use.
     */
    private static void releaseModel(StatisticModel m) {
        m.cumFreq = null;
        m.freq = null;
        m.symbolToIndex = null;
        m.indexToSymbol = null;
    }

    /**
     * Adds increment to the count at index s and keeps counts sorted in falling order by swapping
     * with the first index that holds an equal count. When totalFreq + increment reaches maxFreq,
     * all counts are first halved, rounding up, and cumFreq is rebuilt from the last index down.
     */
    private static int[] updateModel(StatisticModel m, int s) {
        int i = 0;
        int j = 0;

        if (m.increment + m.totalFreq >= m.maxFreq) {
            i = m.symbolCount;
            if (i >= 0) {
                do {
                    m.freq[i] = (m.freq[i] + 1) / 2;
                    m.cumFreq[i] = j;
                    j += m.freq[i--];
                } while (i >= 0);
            }
            // Restores the sentinel, which the halving also altered.
            m.freq[0] = (m.maxFreq & 0xffff) + 1;
        }

        int p = s;
        // Example with counts 3,2,2 at indexes 1–3 and s = 3: 2+1 > 2 moves p to 2, 2+1 > 3 fails,
        // so indexes 2 and 3 swap and the count at index 2 becomes 3.
        if (m.freq[p] + m.increment > m.freq[p - 1]) {
            do {
                --p;
            } while (m.freq[p] + m.increment > m.freq[p - 1]);
        }

        if (p < s) {
            int move = m.indexToSymbol[s];
            int cnt = m.indexToSymbol[p];
            m.indexToSymbol[p] = move;
            m.indexToSymbol[s] = cnt;
            m.symbolToIndex[cnt] = s;
            m.symbolToIndex[move] = p;
        }

        // 확률 갱신
        m.freq[p] += (m.increment & 0xffff);
        // Only cumFreq below p grows, since cumFreq[i] sums the counts above index i.
        while (p > 0) {
            --p;
            m.cumFreq[p] += (m.increment & 0xffff);
        }

        m.totalFreq = m.cumFreq[0];

        return m.cumFreq;
    }

    /**
     * Clears the bits-left and past-end counters, so the next readBit fetches a fresh byte.
     */
    private static int[] resetBitState(int[] cs) {
        cs[12] = 0;
        cs[13] = 0;
        return cs;
    }

}
