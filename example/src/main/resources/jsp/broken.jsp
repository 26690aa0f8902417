<%@ taglib prefix="nv" uri="http://www.norvovik.org/jsp/sparql" %>
<nv:ask var="found">ASK { ?s ?p }</nv:ask>
