// Page strings for Korean; a page loads the file that Native.wnGetLocaleFilePath names.
var lang = { locale: "ko" };
