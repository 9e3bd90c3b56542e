// Page strings for English; a page loads the file that Native.wnGetLocaleFilePath names.
var lang = { locale: "en" };
