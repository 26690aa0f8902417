<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="nv" uri="http://www.norvovik.org/jsp/sparql" %>
<html><body>
<%-- Parameters who, name and age: <uri>, "literal", "literal"@lang or "literal"^^xsd:type --%>
<nv:ask var="found" who="${param.who}" name="${param.name}" age="${param.age}">
  ASK { ?who ex:name ?name ; ex:age ?age }
</nv:ask>
<p>Found: ${found}</p>
</body></html>
