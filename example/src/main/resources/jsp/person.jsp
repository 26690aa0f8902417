<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="nv" uri="http://www.norvovik.org/jsp/sparql" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<nv:let var="person" expression="ex:alice"/>
<h1><nv:eval expression="ex:alice"/></h1>
<nv:sparql>
  <nv:fetch var="alice" qname="ex:alice"/>
  <p>Fetched: ex:age=${alice['ex:age']} ex_age=${alice.ex_age}</p>
  <nv:select var="details" who="${person}">
    SELECT ?name ?page WHERE { ?who ex:name ?name ; ex:homepage ?page }
  </nv:select>
  <c:forEach var="row" items="${details.rows}">
    <p>QName: <nv:qname resource="${person}"/> <nv:qname resource="${row.page}"/></p>
    <p>Label: <nv:label resource="${row.page}"/></p>
    <p>Out: <nv:out node="${row.name}"/> <nv:out node="${row.page}"/></p>
  </c:forEach>
</nv:sparql>
</body></html>
